/*
 * One topic comment with its author profile, read-only once Gson has filled it.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 话题评论
 */
public class TopicComment extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String content;
	@Expose
	private String date;
	@Expose
	private UserDetailed detailed;
	/**
	 * Nests another TopicComment, so the type is recursive; it is null whenever the JSON omits the
	 * key.
	 */
	@Expose
	private TopicComment topicComment;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public UserDetailed getDetailed() {
		return detailed;
	}

	public TopicComment getTopicComment() {
		return topicComment;
	}

}
