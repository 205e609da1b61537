/*
 * Lists a book's chapters by subhead for BookMenuFragment, coloring the current chapter
 * style_white5 and all others style_black. setNowChapterId changes which chapter counts as current
 * and makes the list redraw.
 */
package com.pelvolia.book.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.fragment.BookMenuFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;

import java.util.ArrayList;
import java.util.HashSet;

public class BookMenuAdapter extends BaseAdapter {

	private static final String TAG = BookMenuAdapter.class.getSimpleName();
	private final ArrayList<Chapterinfo> data;
	private BookMenuFragment context;

	private String nowtextid;

	public BookMenuAdapter(BookMenuFragment context,
			ArrayList<Chapterinfo> data, String nowtextid,
			HashSet<String> newchapterids, String nid) {
		super();
		this.context = context;
		this.data = data;
		this.nowtextid = nowtextid;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setNowChapterId(String cid) {
		DebugUtils.dlog(TAG, "cid  = " + cid);

		this.nowtextid = cid;
		// notifyDataSetInvalidated makes attached list views rebuild their rows, so the new
		// highlight appears.
		this.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView holder;
		View view;
		// The TextView itself serves as the row's tag, so recycled rows reuse it without another
		// lookup.
		if (convertView == null) {

			view = LayoutInflater.from(context.getActivity()).inflate(
					R.layout.book_menu_list_item, null);
			holder = (TextView) view.findViewById(R.id.chapter_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TextView) view.getTag();

		}
		final Chapterinfo chapterinfo = data.get(position);

		DebugUtils.dlog(TAG, "textid = " + nowtextid + ":" + chapterinfo.getId());
		// the current chapter is highlighted
		if (chapterinfo.getId().trim().equals(nowtextid)) {
			holder.setTextColor(context.getResources().getColor(
					R.color.style_white5));
		} else {

			holder.setTextColor(context.getResources().getColor(
					R.color.style_black));

		}

		holder.setText(chapterinfo.getSubhead());

		return view;
	}

}
