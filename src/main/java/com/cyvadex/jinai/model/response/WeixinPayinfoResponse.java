/*
 * Wraps the WeixinPayinfo parameters under data, which is null when the server sends none.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.WeixinPayinfo;

public class WeixinPayinfoResponse extends BaseResponse {

	@Expose
	private WeixinPayinfo data;

	public WeixinPayinfo getData() {
		return data;
	}

}
