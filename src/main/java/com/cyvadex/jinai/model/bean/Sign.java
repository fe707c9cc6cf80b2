/*
 * One check-in reward holding just its coin amount; SignRule keeps a list of these.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 签到奖励
 */
public class Sign extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int coin;

	public int getCoin() {
		return coin;
	}

}
