/*
 * Here data is a plain string rather than an object.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;

public class AlipayInfoResponse extends BaseResponse {

	@Expose
	private String data;

	public String getData() {
		return data;
	}

}
