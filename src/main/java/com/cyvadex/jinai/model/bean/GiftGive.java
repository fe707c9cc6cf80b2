/*
 * One gift-giving record: the Gift, the giving user in from, the receiving user in to, and a date
 * kept as a string rather than as a long like the post timestamps.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 礼物赠送记录
 */
public class GiftGive extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private Gift gift;
	@Expose
	private UserDetailed from;
	@Expose
	private UserDetailed to;
	@Expose
	private String date;

	public int getId() {
		return id;
	}

	public Gift getGift() {
		return gift;
	}

	public UserDetailed getFrom() {
		return from;
	}

	public UserDetailed getTo() {
		return to;
	}

	public String getDate() {
		return date;
	}

}
