/*
 * Carries only an integer code; a missing code parses as 0, the int default.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 版本信息
 */
public class Version extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int code;

	public int getCode() {
		return code;
	}

}
