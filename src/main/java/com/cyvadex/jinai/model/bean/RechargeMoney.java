/*
 * One recharge package: a float money amount, an int giveMoney amount and an id, exposed through
 * getters only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 充值套餐
 */
public class RechargeMoney extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private float money;
	@Expose
	private int giveMoney;

	public int getId() {
		return id;
	}

	public float getMoney() {
		return money;
	}

	public int getGiveMoney() {
		return giveMoney;
	}

}
