/*
 * Holds the fields every response class here inherits; a missing status parses as 0 and a missing
 * msg as null.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;

/**
 * 接口返回的公共部分：status(1 成功，见 Constants.HTTP_RESPONSE_OK)与提示信息 msg
 */
public class BaseResponse {

	@Expose
	private int status;
	@Expose
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
