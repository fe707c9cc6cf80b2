/*
 * One post as mapped by Gson: its text content, a long date, the author, a list of images, and
 * counters for praises and comments. The counters, the praise flag, the del flag and the author
 * have setters, so a post already on screen can be changed in place, while id, content, date and
 * imgs keep their mapped values.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 说说
 */
public class DynamicDetailed extends BaseModel {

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
	 * Gson leaves this null when the JSON has no imgs field, so callers cannot assume an empty
	 * list.
	 */
	@Expose
	private List<DynamicImg> imgs;
	@Expose
	private int praiseCount;
	@Expose
	private int commentCount;
	@Expose
	private boolean praise;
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

	public void setDetailed(UserDetailed detailed) {
		this.detailed = detailed;
	}

	public List<DynamicImg> getImgs() {
		return imgs;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
