/*
 * Wraps a RechargeMoneyModel under data, which stays null when the reply omits it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.RechargeMoneyModel;

public class RechargeMoneyResponse extends BaseResponse {

	@Expose
	private RechargeMoneyModel data;

	public RechargeMoneyModel getData() {
		return data;
	}

}
