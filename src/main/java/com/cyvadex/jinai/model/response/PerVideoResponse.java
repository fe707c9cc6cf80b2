/*
 * Wraps a PersonageVideo under data alongside the inherited status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.PersonageVideo;

public class PerVideoResponse extends BaseResponse {

	@Expose
	private PersonageVideo data;

	public PersonageVideo getData() {
		return data;
	}

}
