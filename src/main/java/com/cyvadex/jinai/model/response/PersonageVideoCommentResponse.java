/*
 * Wraps a PersonageVideoComment under data; Gson leaves it null when the reply has no data key.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.PersonageVideoComment;

public class PersonageVideoCommentResponse extends BaseResponse {

	@Expose
	private PersonageVideoComment data;

	public PersonageVideoComment getData() {
		return data;
	}

}
