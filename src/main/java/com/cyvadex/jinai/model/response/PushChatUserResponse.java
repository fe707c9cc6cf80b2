/*
 * Adds nothing to the base response, so Gson drops any payload.
 */
package com.cyvadex.jinai.model.response;

public class PushChatUserResponse extends BaseResponse {

}
