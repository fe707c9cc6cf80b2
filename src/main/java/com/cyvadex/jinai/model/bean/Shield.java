/*
 * One blacklist record holding only the blocked user in to, mapped by Gson.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 拉黑记录
 */
public class Shield extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private UserDetailed to;

	public UserDetailed getTo() {
		return to;
	}

}
