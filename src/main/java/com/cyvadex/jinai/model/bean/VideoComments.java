/*
 * Page of VideoCommentDetailed rows plus a total count, which stay at their defaults, 0 and null,
 * when missing.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 官方视频评论分页数据
 */
public class VideoComments extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<VideoCommentDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<VideoCommentDetailed> getRows() {
		return rows;
	}

}
