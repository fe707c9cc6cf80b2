/*
 * Wraps a Version whose code is the only field parsed.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Version;

public class UpdateVersionResponse extends BaseResponse {

	@Expose
	private Version data;

	public Version getData() {
		return data;
	}

}
