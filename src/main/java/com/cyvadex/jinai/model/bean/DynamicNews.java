/*
 * One post notification: a numeric type, text content, a long date, the related post in dynamic
 * and the sending user in from.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 动态消息
 */
public class DynamicNews extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private int type;
	@Expose
	private String content;
	@Expose
	private long date;
	/**
	 * Holds a full DynamicDetailed, so a notification carries the post's own author, images and
	 * counters.
	 */
	@Expose
	private DynamicDetailed dynamic;
	@Expose
	private UserDetailed from;
	@Expose
	private boolean del;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public long getDate() {
		return date;
	}

	public DynamicDetailed getDynamic() {
		return dynamic;
	}

	public UserDetailed getFrom() {
		return from;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
