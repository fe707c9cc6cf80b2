/*
 * Wraps a DynamicMessage under data alongside the inherited status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.DynamicMessage;

public class DynamicMessageResponse extends BaseResponse {

	@Expose
	private DynamicMessage data;

	public DynamicMessage getData() {
		return data;
	}

}
