/*
 * Gson-mapped page of Attention records: rows holds this page's entries and total a separate
 * overall count, both read-only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 关注/粉丝/访客分页数据
 */
public class Attentions extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<Attention> rows;

	public int getTotal() {
		return total;
	}

	public List<Attention> getRows() {
		return rows;
	}

}
