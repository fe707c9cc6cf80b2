/*
 * Keeps only the date string of a withdrawal; Gson skips any other keys in the JSON.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 提现记录
 */
public class Withdraw extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String date;

	public String getDate() {
		return date;
	}

}
