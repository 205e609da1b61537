/*
 * Binds LikeMoreBookBean entries to rows of more_book_item, showing a shortened title and the
 * total views. Tapping a row opens the book's detail screen when a network is available; otherwise
 * it shows the network_err toast.
 */
package com.pelvolia.book.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.book.beans.LikeMoreBookBean;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.cn.http.HttpComm;

import java.util.ArrayList;

public class AdapterForLikeMoreBook extends BaseAdapter {

	private Activity act;
	private ArrayList<LikeMoreBookBean> datas;

	public AdapterForLikeMoreBook(Activity act,
			ArrayList<LikeMoreBookBean> datas) {
		super();
		this.act = act;
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call without using convertView, so the holder only groups the
	 * three views for this call and is not stored on the row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeMoreBookHolder caHolder = new LikeMoreBookHolder();

		final LikeMoreBookBean book = datas.get(position);
		View view = act.getLayoutInflater().inflate(R.layout.more_book_item,
				null);
		caHolder.bookname = (TextView) view.findViewById(R.id.title);
		caHolder.totalviews = (TextView) view.findViewById(R.id.totalview);
		caHolder.itemlayout = (RelativeLayout) view
				.findViewById(R.id.itemlayout);
		// titles longer than 10 characters are cut
		String title = book.getTitle();
		String st = "";
		// For example, a 12-character title keeps the characters at indexes 0 to 9, while a title
		// of exactly 10 characters is shown whole.
		if (title.length() > 10) {
			st = title.substring(0, 10);
		} else {
			st = title;
		}
		caHolder.bookname.setText(st);

		caHolder.totalviews.setText(book.getTotalviews());

		caHolder.itemlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check runs when the row is tapped, and book is captured as final, so
				// the listener opens the entry this row was built for.
				if (HttpComm.isNetworkAvalible(act)) {
					BookDetail.open(act, book.getAid(), null);
				} else {
					Toast.makeText(
							act,
							act.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		return view;
	}

	public static final class LikeMoreBookHolder {
		TextView bookname;
		TextView totalviews;
		RelativeLayout itemlayout;

	}

}
