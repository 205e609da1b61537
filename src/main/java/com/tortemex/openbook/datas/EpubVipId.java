package com.tortemex.openbook.datas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay state of a book's VIP chapters, read from the reference entries of the epub's guide
 * (EpubHandler): the chapter id and title, the vip status ("1" is free), whether it is paid, and,
 * once the book is extracted (FormatUtils), where it lies and the chapters still to pay with their
 * text files.
 */
public class EpubVipId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookId;
	private String chapterId;
	private String title;
	private String vipStatu;
	private String payStatus;
	private boolean pay;
	private String currentPath;
	private List<String> payChapterId = new ArrayList<String>();
	private Map<String, String> payPathMap = new HashMap<String, String>();

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVipStatu() {
		return vipStatu;
	}

	public void setVipStatu(String vipStatu) {
		this.vipStatu = vipStatu;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}

	/** true when the chapter is to be paid for: its vip status is other than "1" (free). */
	public boolean hasVip() {
		return vipStatu != null && !"1".equals(vipStatu);
	}

	/** The folder of the extracted book the chapter belongs to. */
	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public List<String> getPayChapterId() {
		return payChapterId;
	}

	public Map<String, String> getPayPathMap() {
		return payPathMap;
	}

	public void setPayPathMap(Map<String, String> payPathMap) {
		this.payPathMap = payPathMap;
	}
}
