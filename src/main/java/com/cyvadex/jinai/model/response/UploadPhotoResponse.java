/*
 * Parses data into one Photo, while AlbumResponse parses a list of them.
 */
package com.cyvadex.jinai.model.response;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.bean.Photo;

public class UploadPhotoResponse extends BaseResponse {

	@Expose
	private Photo data;

	public Photo getData() {
		return data;
	}

}
