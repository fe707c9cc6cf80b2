/*
 * One page of topic comments: rows holds this page and total the overall count, so total may
 * exceed rows.size(); rows is null if omitted.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 话题评论分页数据
 */
public class TopicCommentModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<TopicComment> rows;

	public int getTotal() {
		return total;
	}

	public List<TopicComment> getRows() {
		return rows;
	}

}
