/*
 * Parses data into a Nearby object next to status and msg.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Nearby;

public class LocationResponse extends BaseResponse {

	@Expose
	private Nearby data;

	public Nearby getData() {
		return data;
	}

}
