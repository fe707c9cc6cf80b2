/*
 * Parses data into one EMGroup; NewGroupResponse has the same shape.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.EMGroup;

public class EmGroupResponse extends BaseResponse {

	@Expose
	private EMGroup data;

	public EMGroup getData() {
		return data;
	}

}
