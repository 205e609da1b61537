package com.tortemex.openbook.entity;

/**
 * 每日领书币活动的结果：0 成功，1 需重新登录，2 今天已领取，3 活动无效，4 系统故障
 */
public class ParticipateResult {
	private int resultCode;
	private String resultMsg;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
