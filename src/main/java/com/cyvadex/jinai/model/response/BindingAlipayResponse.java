/*
 * Adds nothing to the base, so only status and msg are parsed.
 */
package com.cyvadex.jinai.model.response;

public class BindingAlipayResponse extends BaseResponse {

}
