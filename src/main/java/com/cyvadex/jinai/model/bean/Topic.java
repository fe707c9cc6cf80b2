/*
 * Read-only view of one topic parsed by Gson: fields are filled by reflection and there are no
 * setters, so callers can only read them.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 话题
 */
public class Topic extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String title;
	@Expose
	private String content;
	@Expose
	private String img;
	/**
	 * Kept as the server's text, while the video types carry their dates as a long instead.
	 */
	@Expose
	private String date;
	@Expose
	private int commentCount;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getDate() {
		return date;
	}

	public int getCommentCount() {
		return commentCount;
	}

}
