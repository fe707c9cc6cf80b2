/*
 * Gson-mapped page of OfflineEvent entries: rows holds this page and total a separate overall
 * count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 线下活动分页数据
 */
public class OfflineEvents extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<OfflineEvent> rows;

	public int getTotal() {
		return total;
	}

	public List<OfflineEvent> getRows() {
		return rows;
	}

}
