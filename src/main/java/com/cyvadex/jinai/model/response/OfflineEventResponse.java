/*
 * Wraps an OfflineEvents object under data, which is null if the key is missing.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.OfflineEvents;

public class OfflineEventResponse extends BaseResponse {

	@Expose
	private OfflineEvents data;

	public OfflineEvents getData() {
		return data;
	}

}
