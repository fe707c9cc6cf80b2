/*
 * One region with an id and text, linked upward through parent, which is itself a Region; walking
 * parent links stops at the first null.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 地区
 */
public class Region extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String text;
	@Expose
	private Region parent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public Region getParent() {
		return parent;
	}

}
