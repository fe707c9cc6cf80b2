/*
 * Gson-mapped page of GiftGive records: rows holds this page and total a separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 礼物记录分页数据
 */
public class GiftModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<GiftGive> rows;

	public int getTotal() {
		return total;
	}

	public List<GiftGive> getRows() {
		return rows;
	}

}
