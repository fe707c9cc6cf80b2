/*
 * Parses the raw string returned by the Alipay pay call into its resultStatus and result values,
 * leaving both null when the input is empty.
 */
package com.cyvadex.jinai.activity.square;

import android.text.TextUtils;

/**
 * 支付宝PayTask.pay返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// 只在后面紧跟 键={ 的分号处切开，值里的分号和花括号不影响
		String[] resultParams = rawResult.split(";(?=(resultStatus|memo|result)=\\{)");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * 取 key={value} 中的value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For example, "resultStatus={9000}" has the six-character prefix "resultStatus={" removed
		// and its closing brace dropped, giving "9000". A part without a closing brace keeps
		// everything after the prefix.
		int end = content.endsWith("}") ? content.length() - 1 : content.length();
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
