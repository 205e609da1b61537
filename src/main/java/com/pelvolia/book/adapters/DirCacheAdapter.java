/*
 * Shows a chapter list as rows of ten-chapter blocks, each with a download button whose icon
 * reflects the block's cache state. The constructor splits mMenuList into blocks and gives each
 * block a status from Constants1.File.isExist on every chapter id. getView draws each block's
 * status. A click, when the network is up, sets status 2 (loading), starts mLoadanim and passes
 * the block's first and last chapter ids and the row position to Readbook.cacheChapters.
 * setCancel(position) later marks a block cached (3), and stopAnim only redraws.
 */
package com.pelvolia.book.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.beans.dircacheBean;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.Readbook;

import java.util.ArrayList;

public class DirCacheAdapter extends BaseAdapter {

	private Readbook mcontext;
	private LayoutInflater mInflater;
	private ArrayList<Chapterinfo> mMenuList;
	private Animation mLoadanim;
	private ArrayList<dircacheBean> dirbeanList;
	private int clickitem = 0;

	private ListView listView;

	public DirCacheAdapter(Readbook mcontext, ArrayList<Chapterinfo> mMenuList,
			Animation mLoadanim) {
		this.mcontext = mcontext;
		this.mMenuList = mMenuList;
		mInflater = LayoutInflater.from(this.mcontext);
		this.mLoadanim = mLoadanim;
		dirbeanList = new ArrayList<dircacheBean>();

		// one entry per block of 10 chapters; status 1 = not cached, 3 = cached
		for (int i = 0; i <= this.mMenuList.size() / 10 + 1; i++) {
			dircacheBean temdir = new dircacheBean();
			temdir.dirstart = i * 10 + 1;
			// The end is clamped to the chapter count: with 25 chapters, i = 2 gives 21 to 25.
			temdir.dirend = (i + 1) * 10 > this.mMenuList.size() ? this.mMenuList
					.size() : (i + 1) * 10;
			boolean flag = false;
			this.dirbeanList.add(temdir);
			// Indices are 0-based, so block 21–25 checks chapters 20 through 24. The first missing
			// chapter sets status 1 and stops the scan, so a block is 3 only when every chapter
			// exists.
			for (int j = dirbeanList.get(i).dirstart - 1; j < dirbeanList
					.get(i).dirend; j++) {
				flag = Constants1.File.isExist(this.mMenuList.get(j).getId());
                if (!flag) {
                	dirbeanList.get(i).status = 1;
                	break;
				} else if (flag) {
                    dirbeanList.get(i).status=3;
				}
			}

		}

	}

	@Override
	public int getCount() {
		int count = 0;

		// This is ceiling division by ten: 25 chapters give 3 rows, 20 give 2, and 0 give none.
		count = (this.mMenuList.size() + 9) / 10;

		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = mInflater.inflate(R.layout.dircache_item, null);
			holder.dir_start = (TextView) convertView
					.findViewById(R.id.dircache_start);
			holder.dir_end = (TextView) convertView
					.findViewById(R.id.dircache_end);
			holder.dir_load = (RelativeLayout) convertView
					.findViewById(R.id.dircache_download);
			holder.dir_loadimg = (ImageView) convertView
					.findViewById(R.id.dircache_loadimg);
			holder.dir_hasloaded = (ImageView) convertView
					.findViewById(R.id.dircache_loadimg_loaded);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// A recycled row may still run the animation of the row it showed before, so the animation
		// is cleared before this row's status is applied.
		holder.dir_loadimg.clearAnimation();

		int status = dirbeanList.get(position).status;

		if (status == 1) {

			holder.dir_load.setEnabled(true);
			holder.dir_loadimg.setEnabled(true);
			holder.dir_loadimg.clearAnimation();
			holder.dir_loadimg.setImageResource(R.drawable.dircache_notload);

		} else if (status == 2) {

			holder.dir_loadimg.startAnimation(mLoadanim);
			holder.dir_load.setEnabled(false);
			holder.dir_loadimg.setEnabled(false);
			holder.dir_loadimg.setImageResource(R.drawable.dircache_loading);

		} else if (status == 3) {

			holder.dir_loadimg.clearAnimation();
			holder.dir_load.setEnabled(false);
			holder.dir_loadimg.setEnabled(false);
			holder.dir_loadimg.setImageResource(R.drawable.dircache_hasload);

		}

		holder.dir_start.setText(String
				.valueOf(dirbeanList.get(position).dirstart));
		holder.dir_end.setText(String.valueOf(dirbeanList.get(position).dirend));

		// The displayed 1-based bounds are read back for the click handler. Row 2 with 25 chapters
		// yields "21" and "25", and the handler subtracts one to fetch ids at indices 20 and 24.
		final String sStart = holder.dir_start.getText().toString();
		final String sEnd = holder.dir_end.getText().toString();

		// The listener is set again on each bind so it captures this row's position and holder,
		// not those of an earlier use of the view.
		holder.dir_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkNet returning TYPE_NONE means no connection; then nothing is requested and
				// a short toast is shown.
				if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					dirbeanList.get(position).status = 2;
					holder.dir_loadimg
							.setImageResource(R.drawable.dircache_loading);

					// mLoadanim is one object shared by every row, so this interpolator applies
					// wherever it runs.
					mLoadanim.setInterpolator(new LinearInterpolator());
					if (dirbeanList.get(position).status == 2) {
						holder.dir_loadimg.startAnimation(mLoadanim);
					}

					mcontext.cacheChapters(mMenuList.get(
							Integer.parseInt(sStart) - 1).getId(), mMenuList
							.get(Integer.parseInt(sEnd) - 1).getId(), position);

					// The button stays disabled after the request so repeated taps don't start it
					// again. Status 2 keeps it disabled on redraw.
					holder.dir_load.setEnabled(false);
					holder.dir_loadimg.setEnabled(false);

				} else {
					Toast.makeText(mcontext, "网络不稳定", 0).show();
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds a row's views, found once per inflated row and kept as its tag.
	 */
	public class Viewholder {

		public TextView dir_start;
		public TextView dir_end;
		public RelativeLayout dir_load;
		public ImageView dir_loadimg;
		public ImageView dir_hasloaded;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void stopAnim() {

		// Redraws every row from its stored status. A row still at status 2 restarts its animation
		// in getView.
		notifyDataSetChanged();

	}

	/**
	 * Marks block i cached, which disables its button and shows the loaded icon on redraw. An
	 * index outside dirbeanList throws.
	 */
	public void setCancel(int i) {
		dirbeanList.get(i).status = 3;
		notifyDataSetChanged();
	}

}
