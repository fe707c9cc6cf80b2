/*
 * Empty subclass, so only status and msg are available from it.
 */
package com.cyvadex.jinai.model.response;

public class PublishDynamicResponse extends BaseResponse {

}
