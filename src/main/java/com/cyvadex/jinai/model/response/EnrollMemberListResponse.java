/*
 * Reuses Recommend for data, the same type that RecommendResponse parses.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Recommend;

public class EnrollMemberListResponse extends BaseResponse {

	@Expose
	private Recommend data;

	public Recommend getData() {
		return data;
	}

}
