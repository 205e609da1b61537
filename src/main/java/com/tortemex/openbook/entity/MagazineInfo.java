package com.tortemex.openbook.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A magazine issue as the magazine service describes it (MagazineInfoHandler): its attributes,
 * featured articles and the other issues.
 */
public class MagazineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String vmagid;
	public String img;
	public String caption;
	public String published;
	public String size;
	public String category;
	public String subhead;
	private List<ArticalItem> articalList;
	private List<OtherItem> otherItemList;

	public void setArticalList(List<ArticalItem> articalList) {
		this.articalList = articalList;
	}

	public void setOtherItemList(List<OtherItem> otherItemList) {
		this.otherItemList = otherItemList;
	}
}
