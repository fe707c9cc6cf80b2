/*
 * Wraps a BasicData object under data, next to the inherited status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.BasicData;

public class BasicDataResponse extends BaseResponse {

	@Expose
	private BasicData data;

	public BasicData getData() {
		return data;
	}

}
