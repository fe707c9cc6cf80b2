/*
 * One personal video: a cover img, a video src, a long date, the uploader, counters for plays,
 * praises and comments, and the praise flag. The counters and the flag have setters, so a video
 * already on screen can be updated in place, while its media fields keep their mapped values; for
 * example, setPlayCount(getPlayCount() + 1) turns 10 into 11.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 个人视频
 */
public class PersonageVideoDetailed extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String img;
	@Expose
	private String src;
	@Expose
	private long date;
	@Expose
	private UserDetailed detailed;
	@Expose
	private int playCount;
	@Expose
	private int praiseCount;
	@Expose
	private int commentCount;
	@Expose
	private boolean praise;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getSrc() {
		return src;
	}

	public long getDate() {
		return date;
	}

	public UserDetailed getDetailed() {
		return detailed;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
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

}
