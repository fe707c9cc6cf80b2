/*
 * Wraps a TradeRecordModel page of coin trades under data, which is null if absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.TradeRecordModel;

public class TradeRecordResponse extends BaseResponse {

	@Expose
	private TradeRecordModel data;

	public TradeRecordModel getData() {
		return data;
	}

}
