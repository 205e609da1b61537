package com.tortemex.openbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.openbook.R;

import java.util.List;

/**
 * The last searches of the search page. The empty last entry is the "clear history" row: a click on it
 * sends message 1 (clear) to the page's handler.
 */
public class HistoryAdapter extends KeywordAdapter {

	private static final int MSG_CLEAR = 1;

	private Handler handler;

	public HistoryAdapter(Context context, List<String> keywords) {
		super(context, keywords, R.layout.ob_history_item);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) super.getView(position, convertView, parent);
		if (getItem(position).toString().length() == 0) {
			text.setText("清空历史记录");
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(MSG_CLEAR);
				}
			});
		} else {
			text.setOnClickListener(null);
		}
		return text;
	}
}
