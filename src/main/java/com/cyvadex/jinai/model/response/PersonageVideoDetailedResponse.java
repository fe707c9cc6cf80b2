/*
 * Declares no data field, so only status and msg are read.
 */
package com.cyvadex.jinai.model.response;

public class PersonageVideoDetailedResponse extends BaseResponse {

}
