/*
 * Serializable holder for a response code and an array of search keywords.
 */
package com.tortemex.openbook.datas;

import android.R;

import java.io.Serializable;
import java.util.Arrays;

public class BookSearch_keyDatas implements Serializable{

	public String responseCode;
	public String[] keywords;
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String[] getKeywords() {
		// Null and zero-length arrays both come back as null, so callers need only one null check;
		// otherwise the stored array itself is returned.
		if(keywords == null || keywords.length<=0){
			return null;
		}
		
		return keywords;
	}
	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}
	@Override
	public String toString() {
		return "BookSearch_keyDatas [responseCode=" + responseCode
				+ ", keywords=" + Arrays.toString(keywords) + "]";
	}
	
	
}
