/*
 * Parses data into a single OfflineEvent, while OfflineEventResponse wraps OfflineEvents instead.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.OfflineEvent;

public class OfflineEventDetailResponse extends BaseResponse {

	@Expose
	private OfflineEvent data;

	public OfflineEvent getData() {
		return data;
	}

}
