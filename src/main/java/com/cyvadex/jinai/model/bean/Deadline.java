/*
 * Holds an id and five deadline values, each kept as an unparsed String. Getters and setters sit
 * next to each field.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class Deadline extends BaseModel {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;

	/**
	 * getter方法 id
	 */
	public int getId() {
		return id;
	}

	/**
	 * setter方法 id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Like the other deadline fields, this is a String, so callers must parse it before comparing
	 * times; it is null when the source data leaves it out.
	 */
	@Expose
	private String dynamicDeadline;

	/**
	 * getter方法 dynamicDeadline
	 */
	public String getDynamicDeadline() {
		return dynamicDeadline;
	}

	/**
	 * setter方法 dynamicDeadline
	 * 
	 * @param dynamicDeadline
	 */
	public void setDynamicDeadline(String dynamicDeadline) {
		this.dynamicDeadline = dynamicDeadline;
	}

	@Expose
	private String visitDeadline;

	/**
	 * getter方法 visitDeadline
	 */
	public String getVisitDeadline() {
		return visitDeadline;
	}

	/**
	 * setter方法 visitDeadline
	 * 
	 * @param visitDeadline
	 */
	public void setVisitDeadline(String visitDeadline) {
		this.visitDeadline = visitDeadline;
	}

	/**
	 * The chat deadline follows the same String pattern, with no format check in this class.
	 */
	@Expose
	private String chatDeadline;

	/**
	 * getter方法 chatDeadline
	 */
	public String getChatDeadline() {
		return chatDeadline;
	}

	/**
	 * setter方法 chatDeadline
	 * 
	 * @param chatDeadline
	 */
	public void setChatDeadline(String chatDeadline) {
		this.chatDeadline = chatDeadline;
	}

	/**
	 * The close deadline is another String value, with the same null-when-absent rule.
	 */
	@Expose
	private String closeDeadline;

	/**
	 * getter方法 closeDeadline
	 */
	public String getCloseDeadline() {
		return closeDeadline;
	}

	/**
	 * setter方法 closeDeadline
	 * 
	 * @param closeDeadline
	 */
	public void setCloseDeadline(String closeDeadline) {
		this.closeDeadline = closeDeadline;
	}
    /**
     * 刚注册用户未上传资料的截止时间
     */
	@Expose
	private String incompleteDeadline;
	public String getIncompleteDeadline() {
		return incompleteDeadline;
	}

	public void setIncompleteDeadline(String incompleteDeadline) {
		this.incompleteDeadline = incompleteDeadline;
	}
	

}
