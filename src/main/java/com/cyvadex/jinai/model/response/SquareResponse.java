/*
 * Wraps a MainSquare object under data, which is null when the reply lacks it.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.MainSquare;

public class SquareResponse extends BaseResponse {

	@Expose
	private MainSquare data;

	public MainSquare getData() {
		return data;
	}

}
