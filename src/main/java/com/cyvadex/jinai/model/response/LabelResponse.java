/*
 * Parses data as a JSON array into a List of LabelModel, which is null if missing.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.LabelModel;

import java.util.List;

public class LabelResponse extends BaseResponse {

	@Expose
	private List<LabelModel> data;

	public List<LabelModel> getData() {
		return data;
	}

}
