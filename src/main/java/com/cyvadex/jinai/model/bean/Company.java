/*
 * Gson-mapped result holding just the company name recognised from an email suffix, read through
 * getCompany.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 邮箱后缀识别出的企业
 */
public class Company extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String company;

	public String getCompany() {
		return company;
	}

}
