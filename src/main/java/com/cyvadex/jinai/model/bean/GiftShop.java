/*
 * Wraps a list of Gift rows for Gson mapping; rows stays null until set or filled.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

public class GiftShop extends BaseModel {

	@Expose
	private static final long serialVersionUID = 1L;
	@Expose
	private List<Gift> rows;

	public List<Gift> getRows() {
		return rows;
	}

	public void setRows(List<Gift> rows) {
		this.rows = rows;
	}
}
