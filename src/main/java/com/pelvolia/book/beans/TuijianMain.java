package com.pelvolia.book.beans;

import java.util.ArrayList;

/**
 * Groups a list of Image items with a list of Tuijian items.
 */
public class TuijianMain {
	/**
	 * Both lists stay null until their setters run, so callers must check them before iterating.
	 */
	private ArrayList<Image> imgList;
	private ArrayList<Tuijian> tuijianList;

	public ArrayList<Image> getImgList() {
		return imgList;
	}

	public ArrayList<Tuijian> getTuijianList() {
		return tuijianList;
	}

	public void setImgList(ArrayList<Image> imgList) {
		this.imgList = imgList;
	}

	public void setTuijianList(ArrayList<Tuijian> tuijianList) {
		this.tuijianList = tuijianList;
	}

}
