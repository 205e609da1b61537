package com.pelvolia.book.beans;

/**
 * 软件版本更新接口 javabean
 */
public class UpdataBena {
	// 最新版本名称
	public String version;

	// 文件下载地址
	public String appurl;

	//版本标识
	public String subver;

	// 文件名称
	public String appname;
}
