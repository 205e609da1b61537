/*
 * Shows recommendation covers, loading each image through the shared thumbnail loader. An item
 * marked as an ad, when the adapter was built with ads allowed, shows its ad image and opens its
 * ad link in a viewer on click. Otherwise a locally stored book opens in DetailActivity, and any
 * other book opens BookInforActivity with the adapter's from value.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.activity.BookInforActivity;
import com.tortemex.openbook.activity.DetailActivity;
import com.tortemex.openbook.entity.BookRecommend;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class BookRecommendAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Both this and the item's own ad flag must be true for the ad image and ad link to be used.
	 */
	private Boolean definedShowAd = false;
	List<BookRecommend> recommends = new ArrayList<BookRecommend>();
	ThumbnailLoader loader;
	String from;

	public BookRecommendAdapter(Context context, ThumbnailLoader loader,
			List<BookRecommend> recommends, String from, Boolean isShowCmwadRecommend) {
		this.loader = loader;
		this.definedShowAd = isShowCmwadRecommend;
		this.context = context;
		// A null list keeps the empty list created above, so getCount returns 0.
		if (recommends != null)
			this.recommends = recommends;
		this.from = from;
	}

	@Override
	public View getView(int position, View layout, ViewGroup viewgroup) {

		if (layout == null) {
			LayoutInflater li = LayoutInflater.from(viewgroup.getContext());
			layout = li.inflate(R.layout.recommend_item, null);
		}

		ImageView imageView = (ImageView) layout.findViewById(R.id.cover00);
		// A new listener is bound to the item at this position each time, so a recycled row never
		// opens the item it showed before.
		imageView.setOnClickListener(new RecommendOnClick(recommends
				.get(position), from));

		BookRecommend bookRecommend = (BookRecommend) getItem(position);

		if (null != bookRecommend) {
			String imageUrl = bookRecommend.getUrl();

			// The cover URL is swapped for the ad image URL only when both flags are true.
			if (bookRecommend.getIsShowAd() && definedShowAd) {
				imageUrl = bookRecommend.getAdImageUrl();
			}

			loader.startLoading(new LoadContext(imageUrl, imageView));
		}
		return layout;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Object getItem(int position) {

		return recommends.get(position);
	}

	@Override
	public int getCount() {

		return recommends.size();
	}

	private class RecommendOnClick implements View.OnClickListener {

		BookRecommend bookRecommend;
		String from;

		public RecommendOnClick(BookRecommend bookRecommend, String from) {
			this.bookRecommend = bookRecommend;
			this.from = from;
		}

		@Override
		public void onClick(View view) {
			Boolean isShowAd = bookRecommend.getIsShowAd();
			// Both flags must be true; otherwise the item's isLocale decides between the reader
			// and the info page.
			if (isShowAd && definedShowAd) {
				loadRecommendAd(bookRecommend.getAdUrl());
			} else if (bookRecommend != null && bookRecommend.isLocale()) {
				// Opens the stored book with its path, format, hint and id.
				DetailActivity.start(view.getContext(), bookRecommend.getPath(),
						bookRecommend.getFormat(), bookRecommend.getHint(),
						bookRecommend.getId());
			} else {
				BookInforActivity.start(view.getContext(), bookRecommend.getId(),from);
			}
		}
	}

	private void loadRecommendAd(String url) {
		// Any failure while parsing the link or starting the viewer, such as no installed app
		// handling it, is only logged.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.i("openbook", "load recommend ad error!");
		}
	}
}
