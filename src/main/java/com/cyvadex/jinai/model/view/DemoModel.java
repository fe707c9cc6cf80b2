/*
 * View model that carries one DemoResponse through a plain getter and setter, on top of whatever
 * BaseModel supplies.
 */
package com.cyvadex.jinai.model.view;

import com.cyvadex.jinai.model.BaseModel;
import com.cyvadex.jinai.model.response.DemoResponse;

public class DemoModel extends BaseModel {
	private static final long serialVersionUID = 2080502286719673922L;
	private DemoResponse response;

	public DemoResponse getResponse() {
		return response;
	}

	public void setResponse(DemoResponse response) {
		this.response = response;
	}

}
