/*
 * One comment on a video with its author profile, filled by Gson and read through getters only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 官方视频评论
 */
public class VideoCommentDetailed extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String content;
	/**
	 * Unlike in TopicComment the date is a long, so the JSON must hold a number here.
	 */
	@Expose
	private long date;
	@Expose
	private UserDetailed detailed;
	/**
	 * Recursive like TopicComment's nested field, and null when the key is absent.
	 */
	@Expose
	private VideoCommentDetailed videoComment;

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

	public VideoCommentDetailed getVideoComment() {
		return videoComment;
	}

}
