/*
 * Pulls the status text out of a raw semicolon-separated pay answer.
 */
package com.jaltatra.ccy.core.pay.alipay;

/**
 * Alipay's answer, "resultStatus={..};memo={..};result={..}": its status taken out.
 */
public class PayResult {
	private static final String STATUS = "resultStatus={";
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith(STATUS)) {
				// Example: the part "resultStatus={42}" gives "42"; if no part has the prefix, the
				// status stays null.
				resultStatus = part.substring(STATUS.length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
