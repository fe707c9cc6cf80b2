/*
 * A post image with a full-size src and a thumbnail; only src has a setter, so thumbnail keeps its
 * mapped value.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 说说图片
 */
public class DynamicImg extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String src;
	@Expose
	private String thumbnail;

	public String getSrc() {
		return src;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
