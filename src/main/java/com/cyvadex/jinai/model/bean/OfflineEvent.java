/*
 * One offline event mapped by Gson: a title, image, address, a date kept as a string, a float
 * price, two int counts named man and woman, an int status, the detail content and an enroll flag.
 * No field has a setter, so an instance holds only what was mapped.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 线下活动
 */
public class OfflineEvent extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String title;
	@Expose
	private String img;
	@Expose
	private String address;
	@Expose
	private String date;
	@Expose
	private float price;
	@Expose
	private int man;
	@Expose
	private int woman;
	@Expose
	private int status;

	@Expose
	private String content;
	@Expose
	private boolean enroll;
	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getAddress() {
		return address;
	}

	public String getDate() {
		return date;
	}

	public float getPrice() {
		return price;
	}

	public int getMan() {
		return man;
	}

	public int getWoman() {
		return woman;
	}

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
	public boolean isEnroll() {
		return enroll;
	}
}
