/*
 * WeChat Pay request parameters returned by the server, all kept as strings and exposed through
 * getters only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 微信支付参数
 */
public class WeixinPayinfo extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String appid;
	@Expose
	private String partnerid;
	@Expose
	private String prepayid;
	/**
	 * Under Gson's default naming the JSON key must be packageValue, since package is a Java
	 * keyword and cannot be a field name.
	 */
	@Expose
	private String packageValue;
	@Expose
	private String noncestr;
	@Expose
	private String timestamp;
	@Expose
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
