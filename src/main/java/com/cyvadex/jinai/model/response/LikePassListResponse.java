/*
 * Wraps a LikePassLists object under data, which is null when the server sends none.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.LikePassLists;

public class LikePassListResponse extends BaseResponse {

	@Expose
	private LikePassLists data;

	public LikePassLists getData() {
		return data;
	}

}
