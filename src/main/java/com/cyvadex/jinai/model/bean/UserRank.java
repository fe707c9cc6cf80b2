/*
 * Three int ranking figures, gift, coin and popular, each with a getter and setter.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * It declares no serialVersionUID of its own, so Java serialization works one out from the class
 * shape.
 */
public class UserRank extends BaseModel {
	
	@Expose
	private int gift;
	
	@Expose
	private int coin;
	
	@Expose
	private int popular;

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getPopular() {
		return popular;
	}

	public void setPopular(int popular) {
		this.popular = popular;
	}
	
	

}
