/*
 * User info carried with a chat message, namely id, nickname and headimg, mapped by Gson through
 * @Expose and, unlike most beans here, settable, so it can also be filled in by hand.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 聊天消息里附带的用户信息
 */
public class ChatUser extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String id;
	@Expose
	private String nickname;
	@Expose
	private String headimg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

}
