/*
 * Wraps an Orders object under data, which is null when absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Orders;

public class PersonalAccountResponse extends BaseResponse {

	@Expose
	private Orders data;

	public Orders getData() {
		return data;
	}

}
