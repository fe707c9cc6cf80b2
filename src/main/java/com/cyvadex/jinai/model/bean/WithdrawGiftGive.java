/*
 * Links an id to a GiftGive record and a Withdraw record, each marked for Gson and reached through
 * its getter and setter.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class WithdrawGiftGive extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * getter方法 id
	 */
	public int getId() {
		return id;
	}

	/**
	 * setter方法 id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The field comes after its accessors; Java resolves fields anywhere in the class body, so
	 * this order has no effect.
	 */
	@Expose
	private int id;

	@Expose
	private GiftGive giftGive;

	/**
	 * getter方法 giftGive
	 */
	public GiftGive getGiftGive() {
		return giftGive;
	}

	/**
	 * setter方法 giftGive
	 * 
	 * @param giftGive
	 */
	public void setGiftGive(GiftGive giftGive) {
		this.giftGive = giftGive;
	}

	@Expose
	private Withdraw withdraw;

	public Withdraw getWithdraw() {
		return withdraw;
	}

	public void setWithdraw(Withdraw withdraw) {
		this.withdraw = withdraw;
	}

}
