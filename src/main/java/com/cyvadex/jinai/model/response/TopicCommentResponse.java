/*
 * Wraps a TopicCommentModel page under data, holding rows and a total count.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.TopicCommentModel;

public class TopicCommentResponse extends BaseResponse {

	@Expose
	private TopicCommentModel data;

	public TopicCommentModel getData() {
		return data;
	}

}
