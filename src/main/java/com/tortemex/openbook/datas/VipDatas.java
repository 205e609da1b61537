/*
 * List of EpubVipId with default, capacity and copy constructors; the copy shares the element
 * objects with its source.
 */
package com.tortemex.openbook.datas;

import java.util.ArrayList;

public class VipDatas extends ArrayList<EpubVipId> {

	public VipDatas() {

	}

	public VipDatas(VipDatas vipDatas) {
		for (EpubVipId vipId : vipDatas) {
			this.add(vipId);
		}
	}

	public VipDatas(int capacity) {
		super(capacity);
	}

}
