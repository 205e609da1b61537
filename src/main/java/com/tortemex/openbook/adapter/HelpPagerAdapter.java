/*
 * Turns an array of drawable resource ids into help pages. Each getView call builds a new frame
 * holding the image stretched to fill it. The page for the last id also gets a start button whose
 * click goes to the OnStartClickListener given at construction. getItem returns the resource id
 * itself.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The help pages, a picture each; the last one has the button that starts reading. */
public class HelpPagerAdapter extends BaseAdapter {

	/** Told when the last page's start button is clicked. */
	public interface OnStartClickListener {
		void onStartClick();
	}

	private final Context context;
	private final int[] images;
	private final OnStartClickListener listener;

	public HelpPagerAdapter(Context context, int[] images, OnStartClickListener listener) {
		this.context = context;
		this.images = images;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new page is built every time, so a recycled page can never
		// carry the start button to another position.
		FrameLayout page = new FrameLayout(context);
		ImageView image = new ImageView(context);
		// FIT_XY stretches the picture to the page's size in both directions, without keeping its
		// aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(images[position]);
		page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Only the last position gets the button: with 4 images that is position 3, and with one
		// image the only page has it.
		if (position == images.length - 1) {
			Button start = new Button(context);
			start.setText("开始阅读");
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onStartClick();
				}
			});
			// Added after the image, so the frame draws it on top, at the bottom centre.
			page.addView(start, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		return page;
	}
}
