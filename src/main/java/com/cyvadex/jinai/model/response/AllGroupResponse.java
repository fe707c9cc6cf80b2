/*
 * Wraps an EMGroupModel under data; check getStatus before relying on it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.EMGroupModel;

public class AllGroupResponse extends BaseResponse {

	@Expose
	private EMGroupModel data;

	public EMGroupModel getData() {
		return data;
	}

}
