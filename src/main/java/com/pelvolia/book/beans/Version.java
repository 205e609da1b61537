/*
 * Holds version-update data as four strings: a new version code, the app name, a description and a
 * download path. It has only plain getters and setters.
 */
package com.pelvolia.book.beans;

public class Version {

	/**
	 * The code is a String, so comparing it with a numeric version needs parsing first.
	 */
	private String versionCode; //新版本号
	
	private String appname;		//app的名称
	
	private String  subver;		//版本描述
	
	private String appurl;		//新版本的下载路径

	public String getAppname() {
		return appname;
	}

	public String getAppurl() {
		return appurl;
	}

	public String getSubver() {
		return subver;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public void setSubver(String subver) {
		this.subver = subver;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	
}
