package com.cyvadex.jinai.model.response;

public class PerVideoResponse extends BaseResponse {

}
