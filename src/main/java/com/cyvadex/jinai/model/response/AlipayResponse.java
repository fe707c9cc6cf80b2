/*
 * Parses data into an Order object alongside the inherited status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Order;

public class AlipayResponse extends BaseResponse {

	@Expose
	private Order data;

	public Order getData() {
		return data;
	}

}
