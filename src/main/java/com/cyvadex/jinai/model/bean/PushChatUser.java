/*
 * Pairs a description string with a UserDetailed object for Gson mapping.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class PushChatUser extends BaseModel{
	
	@Expose
    private static final long serialVersionUID = 1L;

	@Expose
    private String desc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public UserDetailed getUserDetailed() {
		return detailed;
	}

	public void setUserDetailed(UserDetailed userDetailed) {
		this.detailed = userDetailed;
	}

	/**
	 * The accessors are named UserDetailed, but Gson maps by field name, so the JSON key is
	 * detailed.
	 */
	@Expose
	private UserDetailed detailed;

}
