/*
 * Wraps one Advertisement1 under data, which stays null if the reply lacks it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Advertisement1;

public class AdvertisementResponse1 extends BaseResponse {

	@Expose
	private Advertisement1 data;

	public Advertisement1 getData() {
		return data;
	}

}
