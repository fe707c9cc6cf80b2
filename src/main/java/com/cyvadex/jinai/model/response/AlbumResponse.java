/*
 * Parses data as a JSON array into a list of Photo, or null when it is absent.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Photo;

import java.util.List;

public class AlbumResponse extends BaseResponse {

	@Expose
	private List<Photo> data;

	public List<Photo> getData() {
		return data;
	}

}
