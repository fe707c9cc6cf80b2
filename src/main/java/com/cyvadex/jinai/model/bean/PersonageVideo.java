/*
 * Gson-mapped page of personal videos: rows holds PersonageVideoDetailed entries and total a
 * separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 个人视频分页数据
 */
public class PersonageVideo extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<PersonageVideoDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<PersonageVideoDetailed> getRows() {
		return rows;
	}

}
