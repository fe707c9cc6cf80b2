/*
 * A chat group as mapped by Gson: its id, name, description and headimg, the addtime kept as a
 * string, two int flags, the owner as a UserDetailed and a join flag. Only description has a
 * setter, so every other field keeps its mapped value.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 群组
 */
public class EMGroup extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private String groupId;
	@Expose
	private String name;
	@Expose
	private String description;
	@Expose
	private String headimg;
	@Expose
	private String addtime;
	/**
	 * Kept as an int rather than a boolean, so callers compare it against numbers, as they do with
	 * official.
	 */
	@Expose
	private int membersOnly;
	@Expose
	private int official;
	@Expose
	private UserDetailed owner;
	@Expose
	private boolean join;

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getMembersOnly() {
		return membersOnly;
	}

	public int getOfficial() {
		return official;
	}

	public UserDetailed getOwner() {
		return owner;
	}

	public boolean isJoin() {
		return join;
	}

}
