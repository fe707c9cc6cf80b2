/*
 * Gson-mapped page of posts: rows holds DynamicDetailed entries and total a separate overall
 * count, both read-only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 说说分页数据
 */
public class Dynamic extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<DynamicDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<DynamicDetailed> getRows() {
		return rows;
	}

}
