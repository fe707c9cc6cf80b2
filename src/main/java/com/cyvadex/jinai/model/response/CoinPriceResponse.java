package com.cyvadex.jinai.model.response;

public class CoinPriceResponse extends BaseResponse {

}
