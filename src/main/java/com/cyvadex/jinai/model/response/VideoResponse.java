/*
 * Wraps a Videos page under data alongside status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Videos;

public class VideoResponse extends BaseResponse {

	@Expose
	private Videos data;

	public Videos getData() {
		return data;
	}

}
