/*
 * Wraps an EMGroupDetailedModel under data; check getStatus before using it, as data may be null.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.EMGroupDetailedModel;

public class MyGroupResponse extends BaseResponse {

	@Expose
	private EMGroupDetailedModel data;

	public EMGroupDetailedModel getData() {
		return data;
	}

}
