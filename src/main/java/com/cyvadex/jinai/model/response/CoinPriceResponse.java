/*
 * Wraps a CoinPriceModel under data, which is null when the reply carries none.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.CoinPriceModel;

public class CoinPriceResponse extends BaseResponse {

	@Expose
	private CoinPriceModel data;

	public CoinPriceModel getData() {
		return data;
	}

}
