/*
 * A gift definition mapped by Gson, with an id, a name, an image url, a coin amount and a numeric
 * type, all read-only; GiftGive and GiftGiveVo embed it.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 礼物
 */
public class Gift extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	private String img;
	@Expose
	private int coin;
	@Expose
	private int type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getCoin() {
		return coin;
	}

	public int getType() {
		return type;
	}

}
