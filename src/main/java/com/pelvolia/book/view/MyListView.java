/*
 * A vertical LinearLayout that works as a non-scrolling list. setAdapter rebuilds every child from
 * a BaseAdapter: it adds the header view first, then one view per item, and records each item
 * view's position so that one shared click handler can report it to the item click listener.
 * Measuring with an unbounded height lets all the content show when the view sits inside a
 * scrolling parent.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class MyListView extends LinearLayout {

	private Context ctx;
	private View headview;
	private int index = 0;

	private Map<View, Integer> map = new HashMap<View, Integer>();
	private AdapterView.OnItemClickListener onItemClickListener;
	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void addHeaderView(View view) {
		headview = view;

	}

	public void init(Context context) {
		this.ctx = context;
		setOrientation(VERTICAL);
	}

	/**
	 * The size in a measure spec must fit in the 30 bits below the mode bits. Integer.MAX_VALUE >>
	 * 2 (536870911) is used as an effectively unlimited bound.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * 把父View指定的大小继续向下传递width,使用AT_MOST所以它的值总是最大值
		 */
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

	public void setAdapter(BaseAdapter adapter) {
		
		removeAllViews();
		map.clear();
		addView(headview);
		for (int i = 0; i < adapter.getCount(); i++) {
			index = i;
			// A null convertView makes the adapter build a fresh view for every item.
			View v = adapter.getView(i, null, null);
			addView(v);
			map.put(v, i);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(null, v, map.get(v), 0);
					}
				}
			});

		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
