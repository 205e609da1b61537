package com.tortemex.openbook.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.openbook.R;

import java.util.List;

/**
 * The last searches of the search page. The empty last entry is the "clear history" row: a click on it
 * sends message 1 (clear) to the page's handler.
 */
public class HistoryAdapter extends BaseAdapter {

	private static final int MSG_CLEAR = 1;

	private final Context context;
	private final List<String> keywords;
	private Handler handler;

	public HistoryAdapter(Context context, List<String> keywords) {
		this.context = context;
		this.keywords = keywords;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ob_history_item, parent, false);
		}
		TextView text = (TextView) convertView;
		String keyword = keywords.get(position);
		if (keyword.length() == 0) {
			text.setText("清空历史记录");
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(MSG_CLEAR);
				}
			});
		} else {
			text.setText(keyword);
			text.setOnClickListener(null);
		}
		return convertView;
	}
}
