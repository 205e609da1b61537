/*
 * Holds one result string from the payment service, and checkSign looks only at where its result
 * field starts and whether it is empty.
 */
package com.tortemex.openbook.alipay.pay.util;

/**
 * 检查安全支付服务返回结果的签名。结果形如 resultStatus={9000};memo={...};result={订单内容&sign_type="RSA"&sign="..."}。
 * 本工程没有支付宝的公钥，签过名的结果在这里无法验证，一律算作验签失败；result 为空（没有付款，也没有签名）时无可验证。
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		int start = mContent.indexOf("result={");
		// Example: in "resultStatus={x};memo={};result={}" the first '}' after "result={" sits
		// right after it, so the field is empty and RESULT_INVALID_PARAM is returned. A missing
		// field gives the same code.
		if (start < 0 || mContent.indexOf('}', start) == start + "result={".length()) {
			return RESULT_INVALID_PARAM;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
