/*
 * Serializable holder for one book's detail values, all kept as strings, with no logic beyond
 * accessors and a toString.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

public class BaseDetailBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after field changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = -6417451159489401140L;
	private String detailAuthor ;
	private String detailName ;
	private String detailPicURL ;
	private String detailSort ;
	private String detailPrice;
	private String id ; 
	private String detailIntro;
	/**
	 * Public, unlike the other fields, so callers can set it directly as well as through
	 * setDetailStatus.
	 */
	public String detailStatus;
	/** "0" free, "1" paid by chapter (the later shelf keeps it for its books) */
	private String feeType;

	/**
	 * The class has no setter for feeType, so nothing in it assigns the field.
	 */
	public String getFeeType() {
		return feeType;
	}
	
	public String getDetailStatus() {
		return detailStatus;
	}
	public void setDetailStatus(String detailStatus) {
		this.detailStatus = detailStatus;
	}
	public String getDetailPrice() {
		return detailPrice;
	}
	public void setDetailPrice(String detailPrice) {
		this.detailPrice = detailPrice;
	}
	public String getDetailIntro() {
		return detailIntro;
	}
	public void setDetailIntro(String detailIntro) {
		this.detailIntro = detailIntro;
	}
	public String getDetailAuthor() {
		return detailAuthor;
	}
	public void setDetailAuthor(String detailAuthor) {
		this.detailAuthor = detailAuthor;
	}
	public String getDetailName() {
		return detailName;
	}
	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}
	public String getDetailPicURL() {
		return detailPicURL;
	}
	public void setDetailPicURL(String detailPicURL) {
		this.detailPicURL = detailPicURL;
	}
	public String getDetailSort() {
		return detailSort;
	}
	public void setDetailSort(String detailSort) {
		this.detailSort = detailSort;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Prints author, name, picture URL, sort and id only; price, intro, status and fee type are
	 * left out.
	 */
	@Override
	public String toString() {
		return "BaseDetailBean [detailAuthor=" + detailAuthor + ", detailName="
				+ detailName + ", detailPicURL=" + detailPicURL
				+ ", detailSort=" + detailSort + ", id=" + id + "]";
	}
	
	
}
