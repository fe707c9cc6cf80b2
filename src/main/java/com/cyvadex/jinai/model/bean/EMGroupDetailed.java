/*
 * One group membership that pairs an EMGroup with a member's UserDetailed, both mapped by Gson and
 * read-only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 群成员
 */
public class EMGroupDetailed extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private EMGroup emGroup;
	@Expose
	private UserDetailed detailed;

	public EMGroup getEmGroup() {
		return emGroup;
	}

	public UserDetailed getDetailed() {
		return detailed;
	}

}
