/*
 * Serializable bean holding an account id, four float money amounts and a password string, each
 * with a getter and setter. The @Expose marks let a Gson instance set to skip unannotated fields
 * read and write these fields.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class Account extends BaseModel {

	@Expose
    private static final long serialVersionUID = 1L;
    
    @Expose
    private int id;
    
    /**
     * A float keeps about seven significant digits, so 123456.78 is held as 123456.78125.
     */
    @Expose
    private float money;
    
    @Expose
    private float giveMoney;
    
    @Expose
    private float sumMoney;
    
    @Expose
    private float sumGiveMoney;
    
    @Expose
    private String password = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getGiveMoney() {
		return giveMoney;
	}

	public void setGiveMoney(float giveMoney) {
		this.giveMoney = giveMoney;
	}

	public float getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(float sumMoney) {
		this.sumMoney = sumMoney;
	}

	public float getSumGiveMoney() {
		return sumGiveMoney;
	}

	public void setSumGiveMoney(float sumGiveMoney) {
		this.sumGiveMoney = sumGiveMoney;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
}
