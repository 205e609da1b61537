package com.tortemex.openbook.datas;

import java.io.Serializable;

/**
 * The recommended or focused software of a SoftRecommendAndFocus answer.
 */
public class SoftItems implements Serializable {

	private static final long serialVersionUID = 1L;
}
