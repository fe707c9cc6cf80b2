/*
 * Wraps a Topics page under data, which is null when the key is missing.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Topics;

public class TopicResponse extends BaseResponse {

	@Expose
	private Topics data;

	public Topics getData() {
		return data;
	}

}
