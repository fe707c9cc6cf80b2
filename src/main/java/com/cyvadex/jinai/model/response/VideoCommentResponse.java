/*
 * Wraps a VideoComments page under data, which is null when the reply omits it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.VideoComments;

public class VideoCommentResponse extends BaseResponse {

	@Expose
	private VideoComments data;

	public VideoComments getData() {
		return data;
	}

}
