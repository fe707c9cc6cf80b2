/*
 * Page of topics with an int total and the row list; the list is null when the JSON lacks it.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 话题分页数据
 */
public class Topics extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<Topic> rows;

	public int getTotal() {
		return total;
	}

	public List<Topic> getRows() {
		return rows;
	}

}
