/*
 * Has no data field, so Gson parses only the inherited status and msg.
 */
package com.cyvadex.jinai.model.response;

public class FindVideoByIdResponse extends BaseResponse {

}
