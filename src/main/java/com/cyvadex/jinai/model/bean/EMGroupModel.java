/*
 * Gson-mapped list of EMGroup entries in rows; unlike the paged models it has no total field.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 群组列表数据
 */
public class EMGroupModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private List<EMGroup> rows;

	public List<EMGroup> getRows() {
		return rows;
	}

}
