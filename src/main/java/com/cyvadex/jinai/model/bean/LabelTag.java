/*
 * A single label mapped by Gson, carrying only its display text.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 标签
 */
public class LabelTag extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String text;

	public String getText() {
		return text;
	}

}
