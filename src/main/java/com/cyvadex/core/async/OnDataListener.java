/*
 * Callback contract keyed by an int request code: a work method that may throw HttpException, then
 * success and failure callbacks.
 */
package com.cyvadex.core.async;

import com.cyvadex.core.async.http.HttpException;

public interface OnDataListener {
	Object doInBackground(int requestCode) throws HttpException;
	void onSuccess(int requestCode, Object obj);
	void onFailure(int requestCode, int state, Object error);
}
