/*
 * Checked exception for a failed request, built either from a message or by wrapping the
 * underlying cause.
 */
package com.cyvadex.core.async.http;

/**
 * 网络请求异常：服务器无法连接或返回非200
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
