/*
 * One coin trade as parsed: a text description, an integer coin amount and a date string, with
 * getters only, so the values stay as the server sent them.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 金豆交易记录
 */
public class TradeRecord extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String content;
	@Expose
	private int coin;
	@Expose
	private String date;

	public String getContent() {
		return content;
	}

	public int getCoin() {
		return coin;
	}

	public String getDate() {
		return date;
	}

}
