/*
 * One label category: a type string naming the group and the LabelTag entries in tags, each
 * holding just a text.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 一类标签
 */
public class LabelModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String type;
	@Expose
	private List<LabelTag> tags;

	public String getType() {
		return type;
	}

	public List<LabelTag> getTags() {
		return tags;
	}

}
