/*
 * Gson-mapped page of blacklist entries: rows holds Shield records, each naming the blocked user,
 * and total a separate overall count.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 黑名单分页数据
 */
public class BlackListModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<Shield> rows;

	public int getTotal() {
		return total;
	}

	public List<Shield> getRows() {
		return rows;
	}

}
