/*
 * Third-party login profile mapped by Gson, with oauthId, platorm, nickname, headimg and sex all
 * held as strings; under Gson's default naming each JSON key must match its field name exactly, so
 * getPlatorm is filled only from a platorm key.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 第三方登录信息
 */
public class ThirdLoginModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String oauthId;
	@Expose
	private String platorm;
	@Expose
	private String nickname;
	@Expose
	private String headimg;
	@Expose
	private String sex;

	public String getOauthId() {
		return oauthId;
	}

	public String getPlatorm() {
		return platorm;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getSex() {
		return sex;
	}

}
