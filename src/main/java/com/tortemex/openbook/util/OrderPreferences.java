package com.tortemex.openbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the later shelf orders its books: "com.tortemex.openbook.read_order" (last read first, the
 * default) or "com.tortemex.openbook.load_order" (last downloaded first).
 */
public class OrderPreferences {

	private final SharedPreferences preferences;

	public OrderPreferences(Context context) {
		preferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
	}

	public String getOrder() {
		return preferences.getString("order", "com.tortemex.openbook.read_order");
	}

	public void setOrder(String order) {
		preferences.edit().putString("order", order).commit();
	}
}
