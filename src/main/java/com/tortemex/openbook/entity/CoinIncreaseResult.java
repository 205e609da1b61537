/*
 * Holds the coin-increase answer in a nested Response whose result and rate stay strings as sent,
 * for callers to compare and parse.
 */
package com.tortemex.openbook.entity;

/**
 * 书币升值的结果：response.result 为 "1000" 表示成功，response.rate 为升值倍数的百分数
 */
public class CoinIncreaseResult {
	private Response response;

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private String result;
		private String rate;

		public String getResult() {
			return result;
		}

		public String getRate() {
			return rate;
		}
	}
}
