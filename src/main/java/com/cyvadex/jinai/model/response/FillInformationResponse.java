/*
 * Parses data into a full UserDetailed profile, the same type LoginResponse carries.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.UserDetailed;

public class FillInformationResponse extends BaseResponse {

	@Expose
	private UserDetailed data;

	public UserDetailed getData() {
		return data;
	}

}
