/*
 * Lists BookReview items in the row layout the mark list uses, showing chapter title, time and
 * content. addData appends a further batch and redraws. Rows are reused through a Holder kept as
 * each row's tag.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.book.beans.BaseItemBean;
import com.pelvolia.book.beans.BookMark;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.cn.R;

import java.util.List;

public class ReviewFragmentAdapter extends BaseAdapter {

	private static final String TAG = ReviewFragmentAdapter.class.getSimpleName();
	/**
	 * The caller's list is kept by reference, so addData also grows that list.
	 */
	private final List<BookReview> data;
	private Context mContext;
	
	public ReviewFragmentAdapter(Context context, List<BookReview> data) {
		DebugUtils.dlog(TAG, "MarkNoteReviewAdapter");
		this.data = data;
		this.mContext = context;
	}

	/**
	 * 将数据追加到列表末尾并刷新。
	 * @param data1
	 */
	public void addData(List<BookReview> data1) {
		DebugUtils.dlog(TAG, "the list = "+ data1);
		data.addAll(data1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		DebugUtils.dlog(TAG, "getCount =" + data.size());
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugUtils.dlog(TAG, "getView");
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mark_note_review_list_item, null);
			h.chapterName = (TextView) convertView.findViewById(R.id.chapter);
			h.time = (TextView) convertView.findViewById(R.id.time);
			h.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
			DebugUtils.dlog(TAG, "getView scrollX = " + convertView.getScrollX());
			// A recycled row left scrolled sideways is moved back, for example scrollX 80 becomes
			// scrollBy(-80, 0).
			if (convertView.getScrollX() != 0) {
				convertView.scrollBy(-convertView.getScrollX(), 0);
			}
		}
		BaseItemBean item = data.get(position);
		if (item instanceof BookMark) {
			h.time.setText("");
		} else {
			// review time is in seconds
			h.time.setText(DisplayUtil.getTimeStr(item.getTime()*1000L));
		}
		// Chapter title and content are set on every bind so reused rows drop the previous item's
		// text.
		h.chapterName.setText(item.getChapterTitle());
		h.content.setText(item.getContent());

		return convertView;
	}

	private static final class Holder {
		TextView chapterName;
		TextView time;
		TextView content;
	}

}
