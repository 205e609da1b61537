/*
 * Shows a list of news items, each with a title and an icon taken only from Util's drawable cache,
 * and opens SlidingWebViewActivity when a row is tapped. The tapped item's URL and title travel in
 * one "url" extra joined by an "@". The slide animation is applied by casting the adapter's
 * context to BookShelfFragment, so the context given must be of that type.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolia.book.beans.SlidingNews;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.SlidingWebViewActivity;

import java.util.List;

public class SlidNewsAdapter extends BaseAdapter {

	public List<SlidingNews.NewsBody> newslist;
	public Context mcontext;
	private LayoutInflater minflater;

	public SlidNewsAdapter(Context context, List<SlidingNews.NewsBody> newslist) {
		this.mcontext = context;
		this.newslist = newslist;
		minflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		// newslist must not be null; there is no guard here.
		return newslist.size();
	}

	@Override
	public Object getItem(int arg0) {

		// Returns the item's url string rather than the item or its position.
		return newslist.get(arg0).url;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.sliding_newsitem, null);
			holder.newsimg = (ImageView) convertView
					.findViewById(R.id.sliding_news_img);
			holder.newstitle = (TextView) convertView
					.findViewById(R.id.sliding_news_title);
			holder.newsclick = (LinearLayout) convertView
					.findViewById(R.id.sliding_clickitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.newstitle.setText(newslist.get(position).title);
		String ico = newslist.get(position).ico;
		// On a cache miss the image view is cleared.
		Drawable imgdrawable = Util.getDrawableFromCache(mcontext, ico);
		if (imgdrawable != null) {
			holder.newsimg.setImageDrawable(imgdrawable);
		} else {
			// Clearing matters because a recycled row would otherwise keep the icon of the item it
			// showed before.
			holder.newsimg.setImageDrawable(null);
		}
		holder.newsclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newsintent = new Intent(mcontext,
						SlidingWebViewActivity.class);
				// For example a url of a/b and a title of News produce the extra value a/b@News.
				newsintent.putExtra("url", newslist.get(position).url + "@"
						+ newslist.get(position).title);
				mcontext.startActivity(newsintent);
				((BookShelfFragment) mcontext).overridePendingTransition(
						R.anim.left_enteranim, R.anim.left_outanim);
			}
		});
		return convertView;
	}

	/**
	 * Holds the three child views looked up once per inflated row and stored as the row's tag.
	 */
	public class ViewHolder {
		public ImageView newsimg;
		public TextView newstitle;
		public LinearLayout newsclick;
	}

}
