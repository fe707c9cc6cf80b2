/*
 * Declares no data field, so only the inherited status and msg are read from the reply.
 */
package com.cyvadex.jinai.model.response;

public class AdvertisementResponse extends BaseResponse {

}
