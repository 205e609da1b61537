/*
 * Feeds a suggestion dropdown from bodyItem entries, showing title and author with at most ten
 * visible rows. Tapping a row sends that row's title to the supplied handler as a message with
 * what 333. The Filter does no matching: it copies the current list, and publishResults swaps that
 * copy in, so the rows shown are whatever list was last set.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolia.book.beans.searchTitlebean.bodyItem;
import com.pelvolia.cn.R;

import java.util.ArrayList;

public class AutoAdapter extends BaseAdapter implements Filterable {

	private ArrayList<bodyItem> mtitlelist;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * These three public fields hold the views of whichever row getView bound last, and every call
	 * overwrites them.
	 */
	public TextView autotitle;// 书籍名称
	public TextView autoauthor;// 书籍作者
	public RelativeLayout autoview;// 自动搜索显示的layout
	private Handler mhandler;
	private MyFilter mfilter;

	public AutoAdapter(Context mContext, Handler mhandler,
			ArrayList<bodyItem> mtitlelist) {
		super();
		this.mContext = mContext;
		this.mtitlelist = mtitlelist;
		this.mhandler = mhandler;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Clears the stored list in place. Since the constructor, refresh and setMtitlelist store the
	 * caller's reference, that caller's list is emptied too, and no change notification is sent.
	 */
	public void cleanList() {
		this.mtitlelist.clear();
	}

	/**
	 * Leaves every field null; mInflater and mhandler are set only by the other constructor.
	 */
	public AutoAdapter() {
		super();
	}

	// at most 10 suggestions are shown
	@Override
	public int getCount() {
		// For example, 15 entries give a count of 10, and 3 entries give 3.
		return mtitlelist.size() < 10 ? mtitlelist.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return mtitlelist.get(position).title;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<bodyItem> getMtitlelist() {
		return mtitlelist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.autotitle_item, null);
		}
		autotitle = (TextView) convertView
				.findViewById(R.id.auto_booktitle);
		autoauthor = (TextView) convertView
				.findViewById(R.id.auto_bookauthor);
		autoview = (RelativeLayout) convertView.findViewById(R.id.auto_view);

		autotitle.setText(mtitlelist.get(position).title);
		autoauthor.setText(mtitlelist.get(position).author);
		autoview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = new Message();
				// position is read when the row is tapped, so after refresh the message carries
				// the title at that index in the new list.
				message.obj = mtitlelist.get(position).title;
				message.what = 333;
				mhandler.sendMessage(message);

			}
		});
		return convertView;
	}

	public void refresh(ArrayList<bodyItem> list) {
		this.mtitlelist = list;
		this.notifyDataSetChanged();
	}

	public void setMtitlelist(ArrayList<bodyItem> mtitlelist) {
		this.mtitlelist = mtitlelist;
	}

	@Override
	public Filter getFilter() {
		if (mfilter == null) {
			mfilter = new MyFilter();
		}
		return mfilter;
	}

	public class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<bodyItem> list = new ArrayList<bodyItem>();
			int count = mtitlelist.size();
			for (int i = 0; i < count; i++) {
				list.add(mtitlelist.get(i));
			}
			results.values = list;
			results.count = list.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// publishResults runs on the UI thread, so the list swap happens there; a count of 0
			// reports the data as invalidated instead of changed.
			mtitlelist = (ArrayList<bodyItem>) results.values;
			if (results.count > 0) {

				notifyDataSetChanged();

			} else {
				notifyDataSetInvalidated();
			}

		}

	}

}
