/*
 * Payment message codes, each derived from one base value so they stay distinct.
 */
package com.tortemex.openbook.alipay.pay.config;

/**
 * 支付用到的常量
 */
public final class AlixId {
	public final static int BASE_ID=0;/** 基础id，其他的均为基于此 */
	public final static int RQF_PAY = BASE_ID+1;/** 系统支付 */
	public final static int RQF_INSTALL_CHECK = BASE_ID+2;/** 安装监测，查询csr */
}
