/*
 * Parses data into a single Topic, while TopicResponse wraps the paged Topics.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Topic;

public class TopicDetailResponse extends BaseResponse {

	@Expose
	private Topic data;

	public Topic getData() {
		return data;
	}

}
