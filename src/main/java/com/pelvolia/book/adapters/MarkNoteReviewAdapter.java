/*
 * Lists any BaseItemBean (bookmarks, notes or reviews) in one row layout showing chapter title, a
 * formatted time and content. The which string selects click behaviour. Unless it is
 * "book_review", OnItemClickListner reopens Readbook at the item's article, chapter and location
 * and then finishes the current activity. OnDeleteClickListenner deletes the item through
 * DBAdapter, removes it from data and refreshes. Both listeners read their position field, which
 * must match the row before a click.
 */
package com.pelvolia.book.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.book.beans.BaseItemBean;
import com.pelvolia.book.beans.BookMark;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.Readbook;

import java.util.List;

public class MarkNoteReviewAdapter extends BaseAdapter {

	private static final String TAG = MarkNoteReviewAdapter.class.getSimpleName();
	/**
	 * The caller's list is kept by reference, so removals here change that list too.
	 */
	private final List<? extends BaseItemBean> data;
	private Context mContext;
	private String which;
	
	public MarkNoteReviewAdapter(Context context, List<? extends BaseItemBean> data,String which) {
		DebugUtils.dlog(TAG, "MarkNoteReviewAdapter");
		this.data = data;
		this.mContext = context;
		this.which = which;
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
		// A new row looks up its views once and stores them as its tag; reused rows fetch them
		// back.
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
			// reset a recycled row that was left scrolled sideways
			if (convertView.getScrollX() != 0) {
				// Scrolls back by the current offset, so scrollX 120 becomes scrollBy(-120, 0) and
				// the row returns to x = 0.
				convertView.scrollBy(-convertView.getScrollX(), 0);
			}
		}
		BaseItemBean item = data.get(position);
		// Bookmarks show no time. A review's time is in seconds, a note's in milliseconds.
		if (item instanceof BookMark) {
			h.time.setText("");
		} else {
			// A review stored as 60 is passed as 60000 ms, while a note's value goes through
			// unchanged.
			h.time.setText(DisplayUtil.getTimeStr(item instanceof BookReview ? item.getTime() * 1000L : item.getTime()));
		}
		h.chapterName.setText(item.getChapterTitle());
		h.content.setText(item.getContent());
		return convertView;
	}
	
	/**
	 * Any exception from remove, such as an index out of range, is printed, and the list is still
	 * refreshed.
	 */
	public void removeItem(int location) {
		try {
			data.remove(location);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	/**
	 * Views of one row, stored as the row's tag. The listener fields let a row keep its own click
	 * handlers.
	 */
	private static final class Holder {
		TextView chapterName;
		TextView time;
		TextView content;
		Button delete_btn;
		OnItemClickListner onItemClickListner;
		OnDeleteClickListenner deleteClickListenner;
	}

	class OnItemClickListner implements View.OnClickListener {
		int position;

		@Override
		public void onClick(View v) {
			// Reviews don't open the reader; bookmarks and notes jump to their saved spot.
			if(!"book_review".equals(which)){
				DebugUtils.dlog(TAG, "click position = " + position);
				BaseItemBean item = data.get(position);
				Intent intent = new Intent(mContext,
						Readbook.class);
				intent.putExtra("aid",item.getArticleid());
				intent.putExtra("textid", item.getChapterId());
				intent.putExtra("beg", item.getLocation());
				// With CLEAR_TOP, if Readbook is already in the task, the activities above it are
				// closed and it receives this intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		}

	}

	class OnDeleteClickListenner implements View.OnClickListener {
		int position;

		@Override
		public void onClick(View v) {
			BaseItemBean item = data.get(position);
			if (item != null) {
				// A DBAdapter is opened for this one delete and closed right after. The row is
				// matched by article id, chapter id and location.
				DBAdapter adapter = new DBAdapter(mContext);
				adapter.open();
				adapter.deleteOneMarkaid(item.getArticleid(), item.getChapterId(),
						item.getLocation());
				adapter.close();
				try {
					// The in-memory item is dropped only after the database delete, and position
					// must still index the same item in data.
					data.remove(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
				Toast.makeText(mContext, "书签删除成功", 0).show();
			}
		}

	}
}
