/*
 * Wraps a DynamicComments object under data, which is null if the key is absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.DynamicComments;

public class DynamicCommentResponse extends BaseResponse {

	@Expose
	private DynamicComments data;

	public DynamicComments getData() {
		return data;
	}

}
