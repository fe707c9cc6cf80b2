/*
 * Declares nothing of its own, so parsing fills only status and msg.
 */
package com.cyvadex.jinai.model.response;

public class DemoResponse extends BaseResponse {

}
