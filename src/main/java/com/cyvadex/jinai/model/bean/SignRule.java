/*
 * Check-in state: a day count, a sign flag and the reward list signRule, whose Sign entries each
 * give a coin amount; all read-only.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 签到规则
 */
public class SignRule extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int day;
	@Expose
	private boolean sign;
	@Expose
	private List<Sign> signRule;

	public int getDay() {
		return day;
	}

	public boolean isSign() {
		return sign;
	}

	public List<Sign> getSignRule() {
		return signRule;
	}

}
