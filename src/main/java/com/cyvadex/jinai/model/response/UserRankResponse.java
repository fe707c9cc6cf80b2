/*
 * Wraps a UserRank object under data alongside status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.UserRank;

public class UserRankResponse extends BaseResponse {

	@Expose
	private UserRank data;

	public UserRank getData() {
		return data;
	}

}
