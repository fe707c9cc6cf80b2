/*
 * Page of VideoDetailed rows with a total count; rows is null if the key is absent and empty for
 * an empty array.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 官方视频分页数据
 */
public class Videos extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<VideoDetailed> rows;

	public int getTotal() {
		return total;
	}

	public List<VideoDetailed> getRows() {
		return rows;
	}

}
