/*
 * Page of WithdrawGiftGive rows with a total count, parsed as the data of
 * WithdrawGiftRecordResponse.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 礼物回收记录分页数据
 */
public class WithdrawGiftRecord extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int total;
	@Expose
	private List<WithdrawGiftGive> rows;

	public int getTotal() {
		return total;
	}

	public List<WithdrawGiftGive> getRows() {
		return rows;
	}

}
