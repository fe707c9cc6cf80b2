/*
 * Wraps a BlackListModel under data; a missing key leaves it null.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.BlackListModel;

public class BlackListResponse extends BaseResponse {

	@Expose
	private BlackListModel data;

	public BlackListModel getData() {
		return data;
	}

}
