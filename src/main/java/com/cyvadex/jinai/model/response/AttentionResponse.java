/*
 * Wraps an Attentions object under data, which is null if the server omits the key.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Attentions;

public class AttentionResponse extends BaseResponse {

	@Expose
	private Attentions data;

	public Attentions getData() {
		return data;
	}

}
