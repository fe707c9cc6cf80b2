/*
 * Wraps a GiftModel under data, which stays null when the key is absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.GiftModel;

public class GiftResponse extends BaseResponse {

	@Expose
	private GiftModel data;

	public GiftModel getData() {
		return data;
	}

}
