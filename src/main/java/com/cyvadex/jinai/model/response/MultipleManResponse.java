/*
 * Empty subclass, so any data in the reply is ignored when parsing.
 */
package com.cyvadex.jinai.model.response;

public class MultipleManResponse extends BaseResponse {

}
