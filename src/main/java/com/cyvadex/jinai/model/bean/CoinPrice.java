/*
 * One coin price entry mapped by Gson: an id, a coin count, a give amount and a float price, all
 * exposed only through getters.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 金豆价格
 */
public class CoinPrice extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private int count;
	@Expose
	private int give;
	@Expose
	private float price;

	public int getId() {
		return id;
	}

	public int getCount() {
		return count;
	}

	public int getGive() {
		return give;
	}

	public float getPrice() {
		return price;
	}

}
