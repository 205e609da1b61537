/*
 * Shows one book-review topic above a paged list of its replies. The aid and review id arrive as
 * intent extras: openReviewReplyActivity writes them and setDataFromIntent reads them. Each
 * onResume reloads the first page through HttpImpl.queryReplyToReview. The result map's "topic"
 * entry fills the header item, and its "hot" list fills ReplyListAdapter. Pulling at the list's
 * end fetches the next page, keyed by the last loaded reply id. Replying to the topic or to a
 * listed reply opens ReviewInputDialog for a result, and a RESULT_OK answer bumps the shown reply
 * count.
 */
package com.pelvolia.cn.activitys.bookreview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.ReviewListItem;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.List;
import java.util.Map;

/**
 * 回复列表页
 * 
 */
public class ReviewReplyActivity extends BaseActivity {
	protected String mAid;
	/**
	 * mLastReviewId is the paging cursor: the id of the last reply loaded, sent as the start point
	 * for the next page.
	 */
	protected int mReviewId,mLastReviewId;
	private PullToRefreshListView replyList;
	private ReplyListAdapter replyListAdapter;
	public static final String TAG=ReviewReplyActivity.class.getSimpleName();
	private Button back,replyReview;
	private FrameLayout replyTopicContainer;
	private ReviewListItem topic;
	/**
	 * Topic from the latest response; it stays null until the first load succeeds, which is why
	 * onClick checks it before replying.
	 */
	BookReviewBean mTopic;
	
	/**
	 * With isFirstPage the request sends 0 as the cursor and replaces the adapter's list;
	 * otherwise it sends mLastReviewId and appends.
	 */
	private void loadReviews(final boolean isFirstPage) {
		new AsyncTask<Object, Object, Map>() {

			@Override
			protected Map doInBackground(Object... params) {
				try {
					return HttpImpl.queryReplyToReview(mAid, mReviewId, isFirstPage ? 0 : mLastReviewId);
				} catch (HttpComm.NoNetException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Map map) {
				// Called before any null check so the pull indicator stops even after a failed
				// load.
				replyList.onRefreshComplete();
				if(map!=null){
					mTopic=(BookReviewBean) map.get("topic");
					setTopicData();
					List<BookReviewBean> beans=(List<BookReviewBean>) map.get("hot");
					if (beans != null) {
						if (isFirstPage) {
							replyListAdapter.setData(beans);
						} else {
							replyListAdapter.addData(beans);
						}
						// An empty page leaves the cursor unchanged, so the next pull asks for the
						// same position again. For example, replies with ids 30, 25 and 20 set the
						// cursor to 20.
						if (!beans.isEmpty()) {
							mLastReviewId = beans.get(beans.size() - 1).getId();
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * The extra keys here must match those read in setDataFromIntent.
	 */
	public static void openReviewReplyActivity(Context context, String aid, int reivewId) {
		Intent intent = new Intent(context, ReviewReplyActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("reviewId", reivewId);
		context.startActivity(intent);
	}
	private void replyTo(int replyToId,int replyToUid){
		// If no user is logged in, a toast asks the user to log in and nothing opens.
		if (LocalStore.getCurLoginUser(this) == null) {
			ViewUtils.toastLong(this, "请登录后，添加书评");
			return;
		}
		DebugUtils.dlog(TAG, "theme = "+mTopic.toString());
		// The dialog copies these extras into its BookReview. replyThemeId always carries the
		// topic id, so a reply to a reply stays under this topic.
		Intent intent=new Intent(this,ReviewInputDialog.class);
		intent.putExtra("aid", mTopic.getArticleId());
		DebugUtils.dlog(TAG, "aid = "+mTopic.getArticleId());
		intent.putExtra("replyToId", replyToId);
		intent.putExtra("replyToUid", replyToUid);
		intent.putExtra("replyThemeId", mTopic.getId());
		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_of_bottom);
	}

	private void setTopicData(){
		replyReview.setText(getResources().getString(R.string.replyTo_fmt, mTopic.getUserName()));
		topic.userName.setText(mTopic.getUserName());
		// Stored times are scaled by 1000 before formatting, so 1500000000 becomes 1500000000000
		// for getTimeStr.
		topic.replyTime.setText(DisplayUtil.getTimeStr(mTopic.getTime() * 1000L));
		topic.content.setText(mTopic.getContent());
		topic.praise.setText(""+mTopic.getPraiseCount());
		// A review already praised on this device shows as checked and disabled so it cannot be
		// praised again. The else branch resets both because the header is refilled on every load.
		if(SharedPreferenceUtils.isPraise(this, mTopic.getUid(),mTopic.getArticleId(),mTopic.getId())){
			topic.praise.setEnabled(false);
			topic.praise.setChecked(true);
		}else{
			topic.praise.setEnabled(true);
			topic.praise.setChecked(false);
		}
		topic.replyCount.setText(""+mTopic.getReplyCount());
		// The head image is fetched through HttpComm, and a null drawable leaves the current image
		// in place.
		HttpComm.asyncRequest(this, new HttpComm.Task() {
			@Override
			public Object run() throws HttpComm.NoNetException {
				return Util.getDrawableFromCache(ReviewReplyActivity.this, mTopic.getUserHeadUrl());
			}
			
		}, new HttpComm.CallBack() {
			
			@Override
			public void onCall(Object paramObject) {
				if(paramObject!=null){
					topic.headImage.setImageDrawable((Drawable) paramObject);
				}
			}
		});
		topic.bookAuthor.setText(mTopic.getBookAuthor());
		topic.bookName.setText(mTopic.getBookTitle());
		topic.setCurrentItem(mTopic);
	}
	@Override
	protected void bindListner() {
		back.setOnClickListener(this);
		replyReview.setOnClickListener(this);
		replyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the end-pull is enabled in bindView, so a refresh here always means loading
				// the next page.
				loadReviews(false);
			}
		});
	}

	@Override
	protected void bindView() {
		back = (Button) findViewById(R.id.review_reply_back);
		replyTopicContainer = (FrameLayout) findViewById(R.id.reply_topic_container);
		topic = new ReviewListItem(this);
		topic.setDisplayMode(1);
		topic.toggleDisplayLine(true);
		replyTopicContainer.addView(topic);
		replyList = (PullToRefreshListView) findViewById(R.id.reply_list);
		replyList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		replyListAdapter = new ReplyListAdapter(this);
		replyList.setAdapter(replyListAdapter);
		replyReview=(Button) findViewById(R.id.replyBookReview);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtils.dlog(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Counts the new reply locally at once; the reload in the onResume that follows then
		// replaces mTopic with server data.
		if(resultCode==RESULT_OK&&requestCode==1){
			DebugUtils.dlog(TAG, "result ok");
			mTopic.setReplyCount(mTopic.getReplyCount()+1);
			topic.replyCount.setText(""+mTopic.getReplyCount());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}else if(v ==replyReview && mTopic != null){
			replyTo(mTopic.getId(),-1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place for whatever the base
		// class does during creation.
		this.setContentView(R.layout.review_reply_activity);
		super.onCreate(savedInstanceState);
		setDataFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setDataFromIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading the first page here means each return to the screen, including after the reply
		// dialog closes, refreshes both the topic and the replies.
		setData();
	}

	@Override
	public void setData() {
		loadReviews(true);
	}

	/**
	 * Only copies the ids; the load happens later in onResume, which follows both onCreate and
	 * onNewIntent.
	 */
	void setDataFromIntent(Intent intent){
		DebugUtils.dlog(TAG, "onNewIntent");
		Bundle args = intent.getExtras();
		mAid = args.getString("aid");
		mReviewId = args.getInt("reviewId");
	}
	/**
	 * Adapter over the reply beans; data stays null until the first setData or addData, and
	 * getCount reports 0 until then.
	 */
	class ReplyListAdapter extends BaseAdapter {
		public ReplyListAdapter(Context context) {
			mContext = context;
		}

		List<BookReviewBean> data;
		private Context mContext;

		/**
		 * Appends to the current list. Before setData has run, data starts null and the list
		 * becomes the data.
		 */
		public void addData(List<BookReviewBean> list) {
			if (data == null) {
				setData(list);
				return;
			}
			data.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Item ids are just positions, so they shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReviewListItem view =null;
			// Reuses a recycled row when one is given, otherwise builds a new ReviewListItem.
			if(convertView==null){
				view=new ReviewListItem(mContext);
			}else{
				view=(ReviewListItem) convertView;
			}
			final BookReviewBean bean = data.get(position);
			DebugUtils.dlog(TAG, "the item is "+view);
			DebugUtils.dlog(TAG, "the bean = "+bean);
			DebugUtils.dlog(TAG, "the drawable  = "+Util.getDrawableFromCache(mContext, bean.getUserHeadUrl()));
			DebugUtils.dlog(TAG, "the view = "+view.headImage);
			view.headImage.setImageDrawable(Util.getDrawableFromCache(mContext, bean.getUserHeadUrl()));
			view.userName.setText(bean.getUserName());
			view.replyTime.setText(DisplayUtil.getTimeStr(bean.getTime() * 1000L));
			// With a reply target, the text becomes the two-character prefix, the name, a colon
			// and the content, and the span colours only the name. For example, replywho "Ann"
			// gives a span from 2 to 5, covering exactly "Ann".
			if(TextUtils.isEmpty(bean.getReplywho())){
				view.content.setText(bean.getContent());
			}else{
				String content ="回复"+bean.getReplywho()+": "+bean.getContent();
				Spannable string = new SpannableString(content);
				string.setSpan(new ForegroundColorSpan(ReviewReplyActivity.this.getResources().getColor(R.color.style_white5)), 
						2, bean.getReplywho().length()+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				view.content.setText(string);
			}
			view.praise.setText(""+bean.getPraiseCount());
			if(SharedPreferenceUtils.isPraise(mContext, bean.getUid(),bean.getArticleId(),bean.getId())){
				view.praise.setEnabled(false);
				view.praise.setChecked(true);
			}else{
				view.praise.setEnabled(true);
				view.praise.setChecked(false);
			}
			view.replyCount.setText(""+bean.getReplyCount());
			view.bookFaceImage.setImageDrawable(Util.getDrawableFromCache(mContext,bean.getBookFaceUrl()));
			view.bookAuthor.setText(bean.getBookAuthor());
			view.bookName.setText(bean.getBookTitle());
			// Replying to a listed reply keeps the topic as replyToId and passes the reply's
			// author as replyToUid; the bottom button label also switches to that author's name.
			view.setReplyButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DebugUtils.dlog(TAG, "reply = "+bean.toString());
					replyReview.setText(getResources().getString(R.string.replyTo_fmt, bean.getUserName()));
					replyTo(mTopic.getId(),bean.getUid());
				}
			});
			view.setCurrentItem(bean);
			view.setDisplayMode(4);
			return view;
		}

		/**
		 * Keeps the passed list itself rather than a copy, so later addData calls append into that
		 * same list object.
		 */
		public void setData(List<BookReviewBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

	}
}
