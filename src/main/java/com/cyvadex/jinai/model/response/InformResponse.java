/*
 * Empty subclass; the caller learns only status and msg from it.
 */
package com.cyvadex.jinai.model.response;

public class InformResponse extends BaseResponse {

}
