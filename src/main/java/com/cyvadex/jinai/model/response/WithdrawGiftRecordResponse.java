/*
 * Wraps a WithdrawGiftRecord page of WithdrawGiftGive rows under data.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.WithdrawGiftRecord;

public class WithdrawGiftRecordResponse extends BaseResponse {

	@Expose
	private WithdrawGiftRecord data;

	public WithdrawGiftRecord getData() {
		return data;
	}

}
