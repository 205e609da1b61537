/*
 * Lists a book's reviews in a pull-to-refresh list and lets the user open a review's replies,
 * write a review or go to the shelf. The article id comes from the "Articleid" extra. Every
 * onResume reloads the first page; pulling down reloads it and pulling up fetches the next page.
 * loadReviews calls HttpImpl.queryHotNewestReview off the main thread, then on the main thread
 * either replaces the adapter's hot and newest lists or appends newest ones, using mLastReviewId
 * as the paging cursor. The adapter mixes section label rows into the two lists, so its positions
 * are offset from list indices.
 */
package com.pelvolia.cn.activitys.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.ReviewListItem;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.bookreview.ReviewInputDialog;
import com.pelvolia.cn.activitys.bookreview.ReviewReplyActivity;
import com.pelvolia.cn.http.HttpComm.NoNetException;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookReadReview extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {

	private final String TAG = BookReadReview.class.getSimpleName();
	private Button back;
	private Button goBookShelf;
	private PullToRefreshListView newestReview;
	private RelativeLayout tab_review;
	private Button reviewInput;
	private View noReview;

	private ReviewListAdapter newestReviewAdapter;

	private String mArticleId;
	/**
	 * Id of the last review in the most recent non-empty "newest" page; it is sent as the cursor
	 * when the next page is requested.
	 */
	protected int mLastReviewId = 0;

	boolean isReverseShrinkAnimation = false;
	private ImageView bookdetail_first;
	private ListView bookdetail_push;

	private void goBookShelf() {
		BookShelfFragment.openBy(this);
	}

	private void goReviewBook() {
		// The network check runs before the login check, so with no connection the user sees only
		// the offline message.
		if (!NetUtils.isConnectNet()) {
			ViewUtils.toastLong(this, "没有联网，无法评论");
			return;
		}

		if (LocalStore.getCurLoginUser(this) == null) {
			ViewUtils.toastLong(this, "请登录后，添加书评");
			return;
		}

		Intent i = new Intent(this, ReviewInputDialog.class);
		i.putExtra("aid", mArticleId);
		startActivity(i);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_of_bottom);
	}

	private void loadReviews(final boolean isFirstPage) {
		new AsyncTask<Object, Object, Map<String, List<BookReviewBean>>>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Map<String, List<BookReviewBean>> doInBackground(
					Object... arg0) {
				List<BookReviewBean> reviews = new ArrayList<BookReviewBean>();
				Map<String, List<BookReviewBean>> result = null;
				try {
					// Passing 0 requests the first page; later pages pass the id of the last
					// newest review already loaded.
					result = HttpImpl.queryHotNewestReview(mArticleId,
							isFirstPage ? 0 : mLastReviewId);
				} catch (NoNetException e) {
					// A missing network leaves result null, which onPostExecute treats like an
					// empty first page.
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(
					Map<String, List<BookReviewBean>> result) {
				// The refresh indicator is stopped before any early return, so it ends on every
				// outcome.
				newestReview.onRefreshComplete();
				if (result == null) {
					// A failed or empty later page leaves the current rows in place; only a first
					// page hides the list and shows the empty view.
					if (isFirstPage) {
						newestReview.setVisibility(View.GONE);
						noReview.setVisibility(View.VISIBLE);
					}
					return;
				}

				List<BookReviewBean> hotReviews = result.get("hot");
				List<BookReviewBean> newestReviews = result.get("newest");
				if (newestReviews == null || newestReviews.isEmpty()) {
					if (isFirstPage) {
						newestReview.setVisibility(View.GONE);
						noReview.setVisibility(View.VISIBLE);
					}
					return;
				}

				newestReview.setVisibility(View.VISIBLE);
				noReview.setVisibility(View.GONE);
				// The cursor advances only when a non-empty page arrives, so an empty next page
				// lets the same cursor be retried on the next pull.
				mLastReviewId = newestReviews.get(
						newestReviews.size() - 1).getId();
				if (isFirstPage) {
					// A first page replaces both lists; later pages append only to the newest
					// list, since hot reviews come with the first page.
					newestReviewAdapter.setData(hotReviews, newestReviews);
				} else {
					newestReviewAdapter.addData(newestReviews);
				}
			}

		}.execute();
	}

	@Override
	protected void bindListner() {
		back.setOnClickListener(this);
		goBookShelf.setOnClickListener(this);
		reviewInput.setOnClickListener(this);
		newestReview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				DebugUtils.dlog(TAG, "hello" + position);
				BookReviewBean bean = (BookReviewBean) newestReviewAdapter
						.getItem(position);
				if (bean == null) {
					return;
				}
				DebugUtils.dlog(TAG, "hello ------ " + bean.toString());

				ReviewReplyActivity.openReviewReplyActivity(
						BookReadReview.this, bean.getArticleId(), bean.getId());
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		newestReview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						newestReview.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulling down reloads the first page, pulling up loads the next one.
						if (newestReview.isHeaderShown()) {
							// Header shown means a pull down, which reloads from the start; footer
							// shown means a pull up, which fetches the next page.
							loadReviews(true);
						} else if (newestReview.isFooterShown()) {
							loadReviews(false);
						}
					}
				});

		// Add an end-of-list listener
		newestReview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						Toast.makeText(BookReadReview.this, "上拉加载更多",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	protected void bindView() {
		back = (Button) findViewById(R.id.book_detail_back);
		goBookShelf = (Button) findViewById(R.id.book_detail_go_shelf);

		tab_review = (RelativeLayout) findViewById(R.id.tab_bookreview);
		noReview = findViewById(R.id.no_book_review);
		newestReview = (PullToRefreshListView) tab_review
				.findViewById(R.id.book_detail_latest_review_list);
		// BOTH enables pulling from the top and the bottom, which the onRefresh branches rely on.
		newestReview.setMode(Mode.BOTH);

		reviewInput = (Button) findViewById(R.id.book_detail_input_btn);
	}

	public void loadData(String articleId) {
		// Reloads from the first page, using the field mArticleId.
		loadReviews(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton group, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == goBookShelf) {
			goBookShelf();
		} else if (v == reviewInput) {
			goReviewBook();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.book_review_list);
		super.onCreate(savedInstanceState);
		mArticleId = this.getIntent().getExtras().getString("Articleid");
		initUI();
		newestReviewAdapter = new ReviewListAdapter(this);
		newestReview.setAdapter(newestReviewAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the foreground, for example after ReviewInputDialog or
		// ReviewReplyActivity closes, so the list is fetched again from page 0.
		loadData(mArticleId);
	}

	class ReviewListAdapter extends BaseAdapter {

		private List<BookReviewBean> hot;
		List<BookReviewBean> data;
		private Context mContext;

		public ReviewListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Appends to the current list. Before setData has run, data starts null and the list
		 * becomes the data.
		 */
		public void addData(List<BookReviewBean> newest) {
			DebugUtils.dlog(TAG, "the list = " + newest);
			if (data == null) {
				setData(null, newest);
				return;
			}
			data.addAll(newest);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Rows are the hot label plus the hot reviews (only when there are any), then the
			// newest reviews plus one more row for the newest label. With 2 hot and 5 newest: (2 +
			// 1) + 5 + 1 = 9.
			int count = (getHotSize() > 0 ? getHotSize() + 1 : 0)
					+ getNesestSize() + 1;
			DebugUtils.dlog(TAG, "the count is " + count);
			return count;
		}

		int getHotSize() {
			return hot != null ? hot.size() : 0;
		}

		// Positions arrive from the pull-to-refresh list, shifted by one for its header.
		@Override
		public Object getItem(int position) {
			DebugUtils.dlog(TAG, "getItem = " + position);
			// List position 0 is the pull-to-refresh header and 1 is the first label row. With 2
			// hot reviews: positions 2 and 3 map to hot[0] and hot[1], 4 is the newest label, and
			// 5 maps to data[5 - 2 - 2 - 1] = data[0].
			if (position <= 1) {
				return null;
			}
			if (getHotSize() > 0) {
				if (position == getHotSize() + 1 + 1) {
					return null;
				} else if (position < getHotSize() + 1+1) {
					return hot.get(position - 1 - 1);
				} else {
					return data.get(position -2 - getHotSize() - 1);
				}
			} else {
				// With no hot reviews, position 2 is adapter row 1, the first newest review.
				return data.get(position - 2);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		int getNesestSize() {
			return data != null ? data.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebugUtils.dlog(TAG, "position = " + position);
			View result = null;
			// Label rows are inflated fresh and tagged "label", so they are never reused as review
			// items.
			if (getHotSize() > 0) {
				if (position == 0) {
					result = getLayoutInflater().inflate(
							R.layout.hot_review_layout, null);
					result.setTag("label");
					return result;
				} else if (position == getHotSize() + 1
						&& getNesestSize() > 0) {
					result = getLayoutInflater().inflate(
							R.layout.latest_review_layout, null);
					result.setTag("label");
					return result;
				}
			} else {
				if (position == 0) {
					result = getLayoutInflater().inflate(
							R.layout.latest_review_layout, null);
					result.setTag("label");
					return result;
				}
			}
			final ReviewListItem item;
			if (convertView == null) {
				item = new ReviewListItem(mContext);
				result = item;
			} else if (convertView.getTag() == "label") {
				item = new ReviewListItem(mContext);
				result = item;
			} else {
				item = (ReviewListItem) convertView;
				result = item;
			}

			BookReviewBean bean;
			if (getHotSize() > 0 && position < getHotSize() + 1) {
				bean = hot.get(position - 1);
			} else {
				// With 2 hot reviews, adapter row 4 (after label, two hot, label) maps to data[4 -
				// 2 - 2] = data[0]. With none, row 1 maps to data[0].
				bean = data.get(getHotSize() == 0 ? position - 1 : position - 2
						 - getHotSize());
			}
			// The default head is set first so a recycled row does not show the previous user's
			// picture while loading.
			item.headImage.setImageDrawable(getResources().getDrawable(
					R.drawable.review_head));
			final BookReviewBean mBean = bean;
			item.headImage.setTag(mBean);
			new EasyTask<Object, Object, Object, Object>(null) {

				@Override
				public Object doInBackground(Object... params) {
					return Util.getDrawableFromCache(mContext,
							mBean.getUserHeadUrl());
				}

				@Override
				public void onPostExecute(Object result) {
					// The tag check drops the loaded picture if this row was rebound to another
					// review before the load finished.
					if (result != null && item.headImage.getTag() == mBean) {
						item.headImage.setImageDrawable((Drawable) result);
					}
				}

			}.execute();

			item.userName.setText(bean.getUserName());
			// The review time is in seconds, so it is converted to milliseconds for formatting.
			item.replyTime.setText(DisplayUtil.getTimeStr(bean.getTime() * 1000L));
			item.content.setText(bean.getContent());
			item.praise.setText(bean.getPraiseCount() + "");
			// A review this user already praised shows as checked and disabled, so it can't be
			// praised twice from the list.
			if (SharedPreferenceUtils.isPraise(mContext, bean.getUid(),
					bean.getArticleId(), bean.getId())) {
				item.praise.setEnabled(false);
				item.praise.setChecked(true);
			} else {
				item.praise.setEnabled(true);
				item.praise.setChecked(false);
			}

			item.replyCount.setText(bean.getReplyCount() + "");

			// The book cover is read from the cache on the main thread; if it returns null, the
			// item keeps whatever image it already has.
			Drawable drawable = Util.getDrawableFromCache(mContext,
					bean.getBookFaceUrl());
			if (drawable != null) {
				item.bookFaceImage.setImageDrawable(drawable);
			}

			item.bookAuthor.setText(bean.getBookAuthor());
			item.bookName.setText(bean.getBookTitle());

			item.setCurrentItem(bean);
			item.setDisplayMode(1);

			return result;
		}

		public void setData(List<BookReviewBean> hot,
				List<BookReviewBean> newest) {
			this.hot = hot;
			data = newest;
			// Reads the first element, so newest must be non-empty here. loadReviews calls this
			// only after its empty check.
			DebugUtils.dlog(TAG, "the latest data = " + newest.get(0));
			notifyDataSetChanged();
		}

	}
}
