/*
 * One kind of received gift: a single Gift and how many of it were received, kept as a plain int
 * count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 收到的某种礼物及其数量
 */
public class GiftGiveVo extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private Gift gift;
	@Expose
	private int count;

	public Gift getGift() {
		return gift;
	}

	public int getCount() {
		return count;
	}

}
