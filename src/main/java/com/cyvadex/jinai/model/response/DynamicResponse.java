/*
 * Parses data into one Dynamic object, or null when the reply lacks it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Dynamic;

public class DynamicResponse extends BaseResponse {

	@Expose
	private Dynamic data;

	public Dynamic getData() {
		return data;
	}

}
