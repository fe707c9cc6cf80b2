/*
 * Adds no fields, so only status and msg come out of the parsed reply.
 */
package com.cyvadex.jinai.model.response;

public class MoneyResponse extends BaseResponse {

}
