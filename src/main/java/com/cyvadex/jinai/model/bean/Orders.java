/*
 * Gson-mapped page of Order entries: rows holds this page and total a separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 订单分页数据
 */
public class Orders extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<Order> rows;

	public int getTotal() {
		return total;
	}

	public List<Order> getRows() {
		return rows;
	}

}
