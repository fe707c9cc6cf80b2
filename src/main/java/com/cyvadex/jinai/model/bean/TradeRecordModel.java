/*
 * Page of TradeRecord entries with the server's total; an empty rows array parses as an empty
 * list, and a missing one as null.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 金豆交易记录分页数据
 */
public class TradeRecordModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<TradeRecord> rows;

	public int getTotal() {
		return total;
	}

	public List<TradeRecord> getRows() {
		return rows;
	}

}
