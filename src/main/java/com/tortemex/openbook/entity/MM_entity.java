/*
 * Serializable holder for advertisement data with the same shape as Ad_entity plus an ADcount
 * field. Each AD_item entry carries image size, image address, order and target address as
 * strings.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

public class MM_entity implements Serializable{
	
	private String responseCode;
	
	private String site;
	
	/**
	 * Set on its own; nothing keeps it equal to the length of ADs.
	 */
	private int ADcount;
	
	public int getADcount() {
		return ADcount;
	}

	public void setADcount(int aDcount) {
		ADcount = aDcount;
	}

	/**
	 * Null until set; the getter hands back the stored array itself, so changes made to it are
	 * seen by this holder.
	 */
	private AD_item[] ADs;

	/**
	 * A separate inner type from Ad_entity.AD_item, so entries cannot be passed between the two
	 * holders.
	 */
	public class AD_item implements Serializable{
		private String img_w_size;
		private String img_url;
		private String order_index;
		private String img_h_size;
		private String ad_tourl;
		
		public String getImg_w_size() {
			return img_w_size;
		}
		
		public void setImg_w_size(String img_w_size) {
			this.img_w_size = img_w_size;
		}
		public String getImg_url() {
			return img_url;
		}
		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
		public String getOrder_index() {
			return order_index;
		}
		public void setOrder_index(String order_index) {
			this.order_index = order_index;
		}
		public String getImg_h_size() {
			return img_h_size;
		}
		public void setImg_h_size(String img_h_size) {
			this.img_h_size = img_h_size;
		}
		public String getAd_tourl() {
			return ad_tourl;
		}
		public void setAd_tourl(String ad_tourl) {
			this.ad_tourl = ad_tourl;
		}
		
		
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public AD_item[] getADs() {
		return ADs;
	}

	public void setADs(AD_item[] aDs) {
		ADs = aDs;
	}
	
	
}
