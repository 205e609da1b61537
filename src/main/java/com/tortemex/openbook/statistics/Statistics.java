package com.tortemex.openbook.statistics;

import android.content.Context;

/**
 * The programs' name for the statistics of {@link com.tortemex.commons.statistic.Statistics}:
 * the same records, values and sending.
 */
public class Statistics extends com.tortemex.commons.statistic.Statistics {

	public Statistics(Context context) {
		super(context);
	}
}
