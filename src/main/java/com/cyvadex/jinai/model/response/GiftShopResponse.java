/*
 * Parses data into one GiftShop object alongside status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.GiftShop;

public class GiftShopResponse extends BaseResponse {

	@Expose
	private GiftShop data;

	public GiftShop getData() {
		return data;
	}

}
