/*
 * Gson-mapped pop-up advertisement holding an image, a title and a url, read through getters only;
 * nothing in the class sets them.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 弹窗广告
 */
public class Advertisement1 extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String img;
	@Expose
	private String title;
	@Expose
	private String url;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
