package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.SoftItem;

import java.io.Serializable;
import java.util.ArrayList;

/** A section of recommended apps: its id (tid), its page count and the apps of the page. */
public class SoftItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tid;
	private int total;
	private ArrayList<SoftItem> apps;

	public String getTid() {
		return tid;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<SoftItem> getApps() {
		return apps;
	}
}
