/*
 * One permission option priced in coins: an int type, a coin amount and a day count, with an id
 * identifying it; all read-only after mapping.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 用户权限(价格与天数)
 */
public class Popedom extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private int type;
	@Expose
	private int coin;
	@Expose
	private int day;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getCoin() {
		return coin;
	}

	public int getDay() {
		return day;
	}

}
