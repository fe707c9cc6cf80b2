/*
 * Gson-mapped list of EMGroupDetailed members in rows, with no total field, so it carries no
 * paging count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 群成员列表数据
 */
public class EMGroupDetailedModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private List<EMGroupDetailed> rows;

	public List<EMGroupDetailed> getRows() {
		return rows;
	}

}
