/*
 * Empty subclass, so callers read only the inherited status and msg from it.
 */
package com.cyvadex.jinai.model.response;

public class BlockResponse extends BaseResponse {

}
