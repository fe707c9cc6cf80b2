/*
 * Parses data as a JSON array into a List of Popedom, which is null if the key is absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Popedom;

import java.util.List;

public class UserRightResponse extends BaseResponse {

	@Expose
	private List<Popedom> data;

	public List<Popedom> getData() {
		return data;
	}

}
