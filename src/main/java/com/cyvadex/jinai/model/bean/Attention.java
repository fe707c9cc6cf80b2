/*
 * Records one attention link between two UserDetailed objects, from and to, with an id and a date.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class Attention extends BaseModel {

	@Expose
	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private UserDetailed to;
	/**
	 * The date stays an unparsed String; nothing here checks or converts its format.
	 */
	@Expose
	private String date;
	@Expose
	private UserDetailed from;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserDetailed getTo() {
		return to;
	}

	public void setTo(UserDetailed to) {
		this.to = to;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public UserDetailed getFrom() {
		return from;
	}

	public void setFrom(UserDetailed from) {
		this.from = from;
	}
}
