/*
 * Gson-mapped list of CoinPrice entries in rows, with no total count, so unlike the paged models
 * it carries no overall size.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 金豆套餐列表数据
 */
public class CoinPriceModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private List<CoinPrice> rows;

	public List<CoinPrice> getRows() {
		return rows;
	}

}
