/*
 * Gson-mapped page of users for the mutual, liked-me and I-liked lists: rows of UserDetailed
 * entries plus a separate total count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 互相喜欢/喜欢我/我喜欢分页数据
 */
public class LikePassMutual extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<UserDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<UserDetailed> getRows() {
		return rows;
	}

}
