/*
 * One order with an id, a numeric type, content text, a float price, an int status and an addTime
 * kept as a string.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 订单
 */
public class Order extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private int type;
	@Expose
	private String content;
	@Expose
	private float price;
	@Expose
	private int status;
	@Expose
	private String addTime;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public float getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status is the only field with a setter, so an order's state can change in place while its
	 * other fields keep their mapped values.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

}
