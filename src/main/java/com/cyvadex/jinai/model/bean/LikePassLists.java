/*
 * Gson-mapped page of candidate users to like or pass: rows holds UserDetailed entries and total a
 * separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 喜欢/不喜欢候选人分页数据
 */
public class LikePassLists extends BaseModel {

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
