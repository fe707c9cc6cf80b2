/*
 * One video comment with its content, a long date and the author, laid out like DynamicComment.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 个人视频评论
 */
public class PersonageVideoCommentDetailed extends BaseModel {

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
	 * Another comment of the same type, so the nesting can recurse; Gson leaves it null when the
	 * JSON omits it.
	 */
	@Expose
	private PersonageVideoCommentDetailed perVideoComment;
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

	public PersonageVideoCommentDetailed getPerVideoComment() {
		return perVideoComment;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
