/*
 * Wraps one SignRule object under data next to status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.SignRule;

public class SignRuleResponse extends BaseResponse {

	@Expose
	private SignRule data;

	public SignRule getData() {
		return data;
	}

}
