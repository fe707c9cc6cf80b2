/*
 * Holds four integer settings: completeValue, coinRate, withdrawAmount and withdrawRate. Each has
 * its getter and setter placed beside the field.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class BasicData extends BaseModel {
	
	@Expose
    private static final long serialVersionUID = 1L;
    
    @Expose
    private int completeValue;
    
    public int getCompleteValue() {
   		return completeValue;
   	}

    public void setCompleteValue(int completeValue) {
   		this.completeValue = completeValue;
   	}

    /**
     * Integer-only, so when Gson reads a fractional value such as 1.5 into this field it fails
     * with a syntax error instead of rounding.
     */
    @Expose
    private int coinRate;
    
    public int getCoinRate() {
   		return coinRate;
   	}

    public void setCoinRate(int coinRate) {
   		this.coinRate = coinRate;
   	}

    @Expose
    private int withdrawAmount;
    
    public int getWithdrawAmount() {
   		return withdrawAmount;
   	}

    public void setWithdrawAmount(int withdrawAmount) {
   		this.withdrawAmount = withdrawAmount;
   	}

    @Expose
    private int withdrawRate;
    
    public int getWithdrawRate() {
   		return withdrawRate;
   	}

    public void setWithdrawRate(int withdrawRate) {
   		this.withdrawRate = withdrawRate;
   	}
    
    
}
