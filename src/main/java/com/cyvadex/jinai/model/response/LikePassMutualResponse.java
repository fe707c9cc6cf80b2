/*
 * Wraps a LikePassMutual object under data, which is null when the key is absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.LikePassMutual;

public class LikePassMutualResponse extends BaseResponse {

	@Expose
	private LikePassMutual data;

	public LikePassMutual getData() {
		return data;
	}

}
