/*
 * Declares the charging calls a payment backend offers. Each takes URLs, service codes or card
 * details together with int codes for charge mode, carrier and product, and returns a String. The
 * methods share no state and need no order of calls. Which String comes back, and what it means,
 * is decided by each implementation.
 */
package com.renmevik.loader.service;

public interface IChargeUpService {

	public String chargeUp(String pageUrl, String callbackUrl, int chargeMode,
			int carrier, int product, int pType, int durationNum,
			String serviceCode, String options);

	/**
	 * Takes the same arguments as getChargeID, except that the service is given as serviceId and a
	 * linkid is added.
	 */
	public String getChargeIDByLinkid(String pageUrl, String callbackUrl,
			int chargeMode, int carrier, int product, int pType,
			int durationNum, String serviceId, String linkid);

	public String getChargeID(String pageUrl, String callbackUrl,
			int chargeMode, int carrier, int product, int pType,
			int durationNum, String serviceCode);

	public String chargeUp4CardWap(String pageUrl, String callbackUrl,
			String cardNo, String cardPass, int chargeMode, int carrier,
			int product, String options);

	public String chargeUpIfeng(String callback_url, String pay_mobile,
			int chargeMode, int carrier, int product, String serial,
			String bankCard, String bankCardPass, String option,
			String phone);

	public String monthlyPayment(String serviceCode, int chargeMode,
			int carrier, int product, int pType,
			String callbackUrl, String phone, String option);

	public String recharge(String callbackUrl, int chargeMode,
			int carrier, int product, int pType, String bizOpts,
			String serviceId, String bankCode, String options);

	public String getChargeID4UnicomWO(String pageUrl, String callbackUrl,
			int chargeMode, int carrier, int product, String serviceCode,
			String options);

}
