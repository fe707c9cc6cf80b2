/*
 * Callback contract that takes a result code and a message object and returns a boolean.
 */
package com.cyvadex.jinai.model;

public interface Action {
	public boolean callBack(int code, Object msg);
}
