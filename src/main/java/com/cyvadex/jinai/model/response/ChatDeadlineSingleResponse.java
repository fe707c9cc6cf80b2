/*
 * Has no data field, so Gson drops any payload beyond status and msg.
 */
package com.cyvadex.jinai.model.response;

public class ChatDeadlineSingleResponse extends BaseResponse {

}
