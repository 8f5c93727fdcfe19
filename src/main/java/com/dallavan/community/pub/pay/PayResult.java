/*
 * Splits the raw payment result string into three fields. The constructor cuts the string at each
 * ';' and hands every part whose name matches to gatValue, which takes the text between "key={"
 * and the last '}'. A field stays null when the input is empty or its part is missing.
 */
package com.dallavan.community.pub.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：把 PayTask.pay 返回的
 * resultStatus={9000};result={...};memo={...} 拆成三段
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			// resultStatus has to be tested before result, because "resultStatus={...}" also
			// starts with "result" and would otherwise be stored as result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// A part without "key={" or without a closing '}' after it gives "" instead of throwing
		// from substring.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
}
