/*
 * Despite the class name, this is a Gson-mapped page of video comments: rows holds
 * PersonageVideoCommentDetailed entries and total a separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 个人视频评论分页数据
 */
public class PersonageVideoComment extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<PersonageVideoCommentDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<PersonageVideoCommentDetailed> getRows() {
		return rows;
	}

}
