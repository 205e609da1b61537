package com.pelvolia.cn.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvolia.book.fragment.BookMenuFragment;
import com.pelvolia.book.fragment.MarkNoteReviewFragment;
import com.pelvolia.book.fragment.ReviewFragment;
import com.pelvolia.cn.R;

/**
 * The pages of the reading menu, by the id of their tab: the chapters (with the button that opens
 * the book's detail), the bookmarks, the notes and the user's reviews of the book. Each gets the
 * menu's extras (aid, nowtxid) as its arguments.
 */
public class FragmentFactory {

	public static Fragment getInstanceByIndex(int tabId, Bundle extras) {
		Bundle args = extras == null ? new Bundle() : new Bundle(extras);
		Fragment fragment;
		if (tabId == R.id.tab_bookmarks || tabId == R.id.tab_notes) {
			fragment = new MarkNoteReviewFragment();
			args.putString(MarkNoteReviewFragment.WHICH, tabId == R.id.tab_bookmarks
					? MarkNoteReviewFragment.W_BOOK_MARK : MarkNoteReviewFragment.W_BOOK_NOTE);
		} else if (tabId == R.id.tab_review) {
			fragment = new ReviewFragment();
		} else {
			fragment = new BookMenuFragment();
			args.putBoolean("has_detail_button", true);
		}
		fragment.setArguments(args);
		return fragment;
	}
}
