/*
 * A post comment mapped by Gson, with its content, a long date, the author's UserDetailed and
 * another DynamicComment nested in dynamicComment.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 说说评论
 */
public class DynamicComment extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String content;
	@Expose
	private long date;
	@Expose
	private UserDetailed detailed;
	/**
	 * Same type as the enclosing class, so the nesting can recurse; Gson leaves it null when the
	 * JSON omits it.
	 */
	@Expose
	private DynamicComment dynamicComment;
	@Expose
	private boolean del;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getDate() {
		return date;
	}

	public UserDetailed getDetailed() {
		return detailed;
	}

	public DynamicComment getDynamicComment() {
		return dynamicComment;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
