/*
 * Gson-mapped list of RechargeMoney packages in rows, without a total count, so it is not paged.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

import java.util.List;

/**
 * 充值套餐列表数据
 */
public class RechargeMoneyModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private List<RechargeMoney> rows;

	public List<RechargeMoney> getRows() {
		return rows;
	}

}
