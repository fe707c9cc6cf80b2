/*
 * Gson-mapped page of post notifications: rows holds DynamicNews entries and total a separate
 * overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 动态消息分页数据
 */
public class DynamicMessage extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<DynamicNews> rows;

	public int getTotal() {
		return total;
	}

	public List<DynamicNews> getRows() {
		return rows;
	}

}
