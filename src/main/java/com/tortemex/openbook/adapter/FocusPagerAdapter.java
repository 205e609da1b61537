/*
 * Binds each recommended app to a row built from recommend_item. The app's picture is fetched into
 * the row's image through the given ThumbnailLoader, and tapping the picture hands the app's
 * address to the system as a view intent. Count and items come straight from the list, with the
 * position doubling as the id.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.SoftItem;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.ThumbnailLoader;

import java.util.List;

/** The featured apps of the recommended-apps banner, a picture each: a click opens the app's address. */
public class FocusPagerAdapter extends BaseAdapter {

	private final ThumbnailLoader loader;
	private final List<SoftItem> apps;
	private final Context context;

	public FocusPagerAdapter(ThumbnailLoader loader, List<SoftItem> apps, Context context) {
		this.loader = loader;
		this.apps = apps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; its description and click target are reset below and
		// a new picture load is started for it.
		View layout = convertView == null ? LayoutInflater.from(context).inflate(R.layout.recommend_item, parent, false)
				: convertView;
		ImageView image = (ImageView) layout.findViewById(R.id.cover00);
		// Final so that the click listener created below captures the app for this position.
		final SoftItem app = apps.get(position);
		image.setContentDescription(app.name);
		loader.startLoading(new LoadContext<String, ImageView, android.graphics.Bitmap>(app.img, image));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.parse accepts any string; which app opens the address is left to the
				// system's intent resolution.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
			}
		});
		return layout;
	}
}
