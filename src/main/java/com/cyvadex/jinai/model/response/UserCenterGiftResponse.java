/*
 * Parses data as a JSON array into a List of GiftGiveVo, which is null when missing.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.GiftGiveVo;

import java.util.List;

public class UserCenterGiftResponse extends BaseResponse {

	@Expose
	private List<GiftGiveVo> data;

	public List<GiftGiveVo> getData() {
		return data;
	}

}
