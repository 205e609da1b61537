/*
 * Binds a shelf of books to cover cells. Each cover comes from its image file or a default
 * drawable, with download and reading progress shown over it. An array of selection flags runs
 * parallel to the items and must be rebuilt whenever the item list changes shape, which setItems
 * and removeItem(int) do. Covers are decoded once per path and kept in a map. Mutators that change
 * what is shown call notifyDataSetChanged so the cells rebind.
 */
package com.tortemex.openbook.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.jaltavia.lang.Files;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class BookShelfAdapter extends BaseAdapter {
	/** The later shelf's screen, told when a book is to come first. */
	public interface OnItemActionListener {
		void onItemMoveToTop(int position);
	}

	private BookShelfDatas items;
	/**
	 * One flag per position of items; getSelected treats any position past its end as unselected.
	 */
	boolean[] selected;
	/**
	 * Decoded covers keyed by file path: a path is loaded on its first bind and reused afterwards,
	 * and nothing here removes entries.
	 */
	private HashMap<String, Bitmap> strongCache = new HashMap<String, Bitmap>();
	/**
	 * Cover alpha applied to every cell before the selection rules; when isAlpha is false and
	 * alpha is below 255, unselected covers drop to 110 instead.
	 */
	public int alpha = 255;
	public Boolean isAlpha = true;
	/**
	 * Book currently being read; getView matches it against each item by id and shelf type to show
	 * its reading progress.
	 */
	public CurrentReadMessage readMessage;

	public BookShelfAdapter(BookShelfDatas items, Boolean ifalpha) {
		this.items = items;
		isAlpha = ifalpha;
		// Flags start all false and are reallocated when the item list is replaced or an item is
		// removed by position.
		this.resetItems();
	}

	private void resetItems() {
		this.selected = new boolean[this.items.size()];
	}

	public void setReadNumber(CurrentReadMessage readMsg) {
		this.readMessage = readMsg;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by position and rebuilds the flags so each surviving item keeps its own: with flags
	 * [true, false, true] and position 1 removed, the new array is [true, true].
	 */
	public void removeItem(int position) {
		items.remove(position);
		boolean[] kept = new boolean[items.size()];
		// i walks the old flags and j the new ones; skipping i == position closes the gap left by
		// the removed item.
		for (int i = 0, j = 0; i < selected.length && j < kept.length; i++) {
			if (i != position) {
				kept[j++] = selected[i];
			}
		}
		selected = kept;
		notifyDataSetChanged();
	}

	/** Takes the book of this type and id off the shelf shown, if it is there. */
	public void removeItem(BookShelfItem.ShelfType type, String id) {
		// Nothing is redrawn when remove reports that no item was taken out.
		if (items.remove(items.findItemById(type, id))) {
			notifyDataSetChanged();
		}
	}

	public BookShelfDatas getItems() {
		return items;
	}

	public void setItems(BookShelfDatas items) {
		this.items = items;
		resetItems();
		notifyDataSetChanged();
	}

	/**
	 * Sets a download progress on the matching book; a type and id pair that matches nothing is
	 * ignored without a redraw.
	 */
	public void updateProgress(int prog, BookShelfItem.ShelfType type, String id) {
		BookShelfItem item = items.findItemById(type, id);
		if (item != null) {
			item.setProgress(prog);
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the matching book's progress so its bar hides again, and returns that book, or null
	 * when none matches.
	 */
	public BookShelfItem doneDownloading(BookShelfItem.ShelfType type, String id) {
		BookShelfItem item = items.findItemById(type, id);
		if (item != null) {
			item.resetProgress();
			notifyDataSetChanged();
		}
		return item;
	}

	/**
	 * Out-of-range positions are ignored, and notifyDataSetChanged is not called here.
	 */
	public void setSelected(int position, boolean select) {
		if (position >= 0 && position < getCount())
			selected[position] = select;
	}

	public boolean getSelected(int position) {
		boolean isselected = false;
		if (position < selected.length) {
			isselected = selected[position];
		}
		return isselected;
	}

	/**
	 * Collects selected positions in ascending order, for example [0, 2] when the first and third
	 * flags are set.
	 */
	public LinkedList<Integer> getSelectedIndexes() {
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		for (int i = 0; i < selected.length; i++) {
			if (getSelected(i)) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	public void setAlpha(int alpha,Boolean ifalpha) {
		this.alpha = alpha;
		this.isAlpha=ifalpha;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.book_shelf_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView cover = (ImageView) convertView.findViewById(R.id.cover00);
		ImageView bookChoosedButtomIcon =(ImageView)convertView.findViewById(R.id.cover_select);
		ImageView bookChoosedIcon = (ImageView) 
				convertView.findViewById(R.id.cover_choosed_id);
		ProgressBar readProgress = (ProgressBar) 
		convertView.findViewById(R.id.read_progress);
		// Base alpha first; a selected cover is then forced fully opaque. With alpha 100,
		// unselected covers get 110 when isAlpha is false and keep 100 when it is true.
		cover.setAlpha(alpha);
		if (getSelected(position)) {
			bookChoosedIcon.setVisibility(View.VISIBLE);
			cover.setAlpha(255);
		} else {
			bookChoosedIcon.setVisibility(View.INVISIBLE);
			if (!isAlpha && alpha < 255) {
				cover.setAlpha(110);
			}
		}

		BookShelfItem item = (BookShelfItem) getItem(position);
		String coverPath = item.getCoverPath();
		// With a cover file on disk the title text is hidden and the image shown; a null path or a
		// missing file shows the title over the default cover.
		if (coverPath != null) {
			File coverFile = new File(coverPath);
			if (coverFile == null || (coverFile != null && !coverFile.exists())) {
				title.setVisibility(View.VISIBLE);
				title.setText(item.getTitle());
			} else {
				title.setVisibility(View.INVISIBLE);
			}
			if (coverFile.exists()) {
				// Decode only on the first bind of this path.
				if (strongCache.get(coverPath) == null) {
					strongCache.put(coverPath, loadCover(coverPath));
				}
				cover.setImageBitmap(strongCache.get(coverPath));
			} else {
				cover.setImageResource(R.drawable.bookcover);
			}
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
			cover.setImageResource(R.drawable.bookcover);
		}
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.progress);
		// A progress of zero hides the download bar.
		if (item.getProgress() == 0) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(item.getProgress());
		}
		// Both id and shelf type must match, so books with the same id on different shelves are
		// told apart.
		if (readMessage != null&&readMessage.id!=null&&readMessage.id.equals(item.getId()) 
				&& (readMessage.type!=null && readMessage.type.equals(item.getShelfType()))) {
			bookChoosedButtomIcon.setVisibility(View.VISIBLE);
			readProgress.setVisibility(View.VISIBLE);
			readProgress.setProgress(readMessage.percent);
		} else {
			readProgress.setVisibility(View.INVISIBLE);
			bookChoosedButtomIcon.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}

	/**
	 * Decoding is left to Files.fetchImage; getView caches whatever it returns.
	 */
	private Bitmap loadCover(String coverPath) {
		return Files.fetchImage(coverPath);
	}
}
