/*
 * Shows the logged-in user's reviews of one book in a pull-to-refresh list, paged from the server.
 * Each resume and each pull from the top reloads page 1 and replaces the adapter; a pull from the
 * bottom requests the next page and appends it. mPageNum is shared between loadData and the
 * request task, and it is rolled back when a load-more returns null. A button opens the review
 * input screen once the network and login checks pass.
 */
package com.pelvolia.book.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.book.util.Account;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.ReviewFragmentAdapter;
import com.pelvolia.book.beans.BaseItemBean;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.bookreview.ReviewInputDialog;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;
import java.util.List;

public class ReviewFragment extends Fragment {
	private View mContainer;

	private static final String TAG = ReviewFragment.class.getSimpleName();
	
	String uid = "-1";

	private PullToRefreshListView mList;

	private ReviewFragmentAdapter mAdapter;

	private ImageView mEmptyView;

	private String mAid;

	private View mInputReview;

	private Dialog progressBar;

	private static PopupWindow mPopupWindow;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * The page to request, counting from 1. It is advanced before a load-more request and reset to
	 * 1 for a refresh.
	 */
	private int mPageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtils.dlog(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onCreateView");
		mContainer = inflater.inflate(R.layout.menu_review_list, container,
				false);
		return mContainer;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so returning from the review input screen shows the
		// current list; onViewCreated has already set mAid by then.
		loadData(false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onViewCreated");
		initUI();
		// The empty image is set once here, and loadData only toggles visibility between it and
		// the list.
		setEmptyDisplay(R.drawable.book_review_empty);
		mInputReview.setVisibility(View.VISIBLE);
		Bundle args = getArguments();
		if (args != null) {
			DebugUtils.dlog(TAG, "args");
			mAid = args.getString("aid");
		}
	}

	@SuppressLint("NewApi")
	private void initUI() {
		DebugUtils.dlog(TAG, "initUI");
		mInputReview = mContainer.findViewById(R.id.input_btn);
		mList = (PullToRefreshListView) mContainer.findViewById(R.id.list);
		mList.setScrollBarSize(0);
		mList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		mList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		mList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
		// BOTH enables pulls from the header and from the footer; onRefresh tells them apart to
		// choose between refresh and load-more.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mList.isHeaderShown()) {
					loadData(false);
				} else if (mList.isFooterShown()) {
					loadData(true);
				}
			}
		});

		mEmptyView = (ImageView) mContainer.findViewById(R.id.empty_view);
		mInputReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goReviewBook();
			}
		});
	}

	private void goReviewBook() {
		// The network check comes before the login check, so an offline user sees the network
		// message even when logged out.
		if (!NetUtils.isConnectNet()) {
			ViewUtils.toastLong(getActivity(), "没有联网，无法评论");
		} else if (LocalStore.getCurLoginUser(getActivity()) == null) {
			ViewUtils.toastLong(getActivity(), "请登录后，添加书评");
		} else {
			Intent i = new Intent(getActivity(), ReviewInputDialog.class);
			i.putExtra("aid", mAid);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_of_bottom);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadData(final boolean isLoadMore) {
		DebugUtils.dlog(TAG, "loadData");
		// The task below reads the field mPageNum when it runs, not a copy taken here.
		if (isLoadMore)
			mPageNum++;
		else
			mPageNum = 1;

		final Account user = LocalStore.getCurLoginUserBean(getActivity());
		// Without a login no request is sent, so an active pull spinner must be closed here or it
		// would stay open.
		if (user == null) {
			ViewUtils.toastLong(getActivity(), "请登录后查看评论");
			if (mList.isRefreshing()) {
				mList.onRefreshComplete();
			}
		} else {
			HttpComm.asyncRequest(getActivity(), new HttpComm.Task() {
				@Override
				public Object run() throws HttpComm.NoNetException {
					return HttpImpl.queryBookUserComments(user.getU_id(),
							mAid, user.getSessionId_beiwo(), mPageNum);
				}
			}, new HttpComm.CallBack() {

				@Override
				public void onCall(Object data) {
					// The refresh spinner is closed on every response, null or not, before the
					// result is handled.
					if (mList.isRefreshing()) {
						mList.onRefreshComplete();
					}
					if (data != null) {
						List<BookReview> l = new ArrayList<BookReview>();

						List<BookReviewBean> brbs = (List<BookReviewBean>) data;
						for (int i = 0; i < brbs.size(); i++) {
							BookReviewBean brb = brbs.get(i);
							BookReview br = new BookReview();
							br.setArticleid("" + brb.getArticleId());
							br.setId(brb.getId());
							br.setContent(brb.getContent());
							br.setTime(brb.getTime());
							l.add(br);
						}

						// The empty image appears only when the first page is empty. If page 2
						// returns 0 rows, the else branch keeps the existing list visible and
						// appends nothing.
						if (l.size() == 0 && !isLoadMore) {
							mList.setVisibility(View.INVISIBLE);
							mEmptyView.setVisibility(View.VISIBLE);
							DebugUtils.dlog(TAG, "show the empty");
						} else {
							mList.setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.INVISIBLE);
							DebugUtils.dlog(TAG, "show the list");
						}

						// A refresh replaces the adapter; a load-more appends to the adapter
						// created by an earlier first-page load.
						if (!isLoadMore) {
							mAdapter = new ReviewFragmentAdapter(
									getActivity(), l);
							mList.setAdapter(mAdapter);
						} else {
							mAdapter.addData(l);
						}
					} else {
						if (!isLoadMore) {
							mList.setVisibility(View.INVISIBLE);
							mEmptyView.setVisibility(View.VISIBLE);
						} else {
							// Undoes the increment so the next pull asks for the same page again.
							// For example, a pull from page 1 moves to 2, the result is null, and
							// the page goes back to 1, so the next pull again requests page 2.
							mPageNum--;
						}
					}
				}
			}, false);
		}
	}

	private void setEmptyDisplay(int pic) {
		Resources r = getResources();
		Drawable d = r.getDrawable(pic);
		mEmptyView.setImageDrawable(d);
	}

	/**
	 * Passes the item's article id, chapter id ("textid") and location ("beg") to Readbook, clears
	 * the activities above an existing instance, and finishes this activity.
	 */
	void goReading(int position) {

		BaseItemBean item = (BaseItemBean) mAdapter.getItem(position);

		Intent it = new Intent(getActivity(), Readbook.class);
		it.putExtra("aid", item.getArticleid());
		it.putExtra("textid", item.getChapterId());
		it.putExtra("beg", item.getLocation());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(it);
		getActivity().finish();
	}

	private PopupWindow pop;
}
