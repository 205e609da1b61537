/*
 * Carries two package-private strings, auto_sub and verify, with getters, setters and a toString
 * that prints both.
 */
package com.pelvolia.book.beans;

//自动订阅开关
public class AutoBean {
	
	String auto_sub;//自动订阅开关
	String verify;//安全验证
	
	public String getAuto_sub() {
		return auto_sub;
	}
	public String getVerify() {
		return verify;
	}
	public void setAuto_sub(String auto_sub) {
		this.auto_sub = auto_sub;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	
	@Override
	public String toString() {
		return "AutoBean [auto_sub=" + auto_sub + ", verify=" + verify + "]";
	}
	
}
