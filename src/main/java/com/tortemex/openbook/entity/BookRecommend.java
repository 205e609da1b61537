package com.tortemex.openbook.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A recommended book of the bookstore's banner: its picture, the ad it may show instead, and where
 * the book lies when it is already on the shelf.
 */
public class BookRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String path;
	private String format;
	private int hint;
	private String adImageUrl;
	private String adUrl;
	private Boolean isShowAd = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getHint() {
		return hint;
	}

	public void setHint(int hint) {
		this.hint = hint;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public Boolean getIsShowAd() {
		return isShowAd;
	}

	public void setIsShowAd(Boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	/** true when the book is on this device (its folder exists). */
	public boolean isLocale() {
		return path != null && new File(path).exists();
	}
}
