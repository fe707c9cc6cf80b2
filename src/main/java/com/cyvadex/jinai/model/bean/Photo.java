/*
 * One album photo mapped by Gson: an int id and its image src, both read-only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 相册照片
 */
public class Photo extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String src;

	public int getId() {
		return id;
	}

	public String getSrc() {
		return src;
	}

}
