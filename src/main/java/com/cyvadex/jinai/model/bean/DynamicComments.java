/*
 * Gson-mapped page of post comments: rows holds DynamicComment entries and total a separate
 * overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 说说评论分页数据
 */
public class DynamicComments extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<DynamicComment> rows;

	public int getTotal() {
		return total;
	}

	public List<DynamicComment> getRows() {
		return rows;
	}

}
