/*
 * Shows one of three lists for a single book: bookmarks or notes read from the local database, or
 * the user's reviews fetched over HTTP. The list is chosen by the "which" argument, and the book
 * id comes from the "aid" argument. onViewCreated wires the views in initUI, then getData loads
 * the rows, switches between the list and an empty-state image, and hands the rows to the adapter.
 * A tap opens the reader at the item's chapter and location and finishes the hosting activity. A
 * long press shows a popup that offers the same jump or a deletion, which removes the row from the
 * database and from the adapter.
 */
package com.pelvolia.book.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.MarkNoteReviewAdapter;
import com.pelvolia.book.beans.BaseItemBean;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.bookreview.ReviewInputDialog;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;
import java.util.List;

public class MarkNoteReviewFragment extends Fragment {
	private View mContainer;
	private static final String TAG=MarkNoteReviewFragment.class.getSimpleName();
	/**
	 * Default mode. It is replaced by the "which" argument whenever arguments are present, even
	 * when that key is absent.
	 */
	String which="book_mark";
	String uid="-1";

	private ListView mList;

	private MarkNoteReviewAdapter mAdapter;

	private ImageView mEmptyView;

	private String mAid;

	private View mInputReview;

	private Dialog progressBar;
	/**
	 * Returns true only after dismissing a non-null, showing mPopupWindow, so a back-press handler
	 * can treat the press as consumed.
	 */
	public static boolean onBackEvent(){
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtils.dlog(TAG, "onCreate");
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onCreateView");
		// The view is not attached here because the fragment manager attaches the returned view
		// itself.
		mContainer=inflater.inflate(R.layout.mark_note_list, container,false);
		return mContainer;
	}
	public static final String W_BOOK_MARK="book_mark";
	public static final String W_BOOK_NOTE="book_note";
	public static final String W_BOOK_REVIEW="book_review";
	public static final String WHICH="which";
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onViewCreated");
		// Must run before getData, which writes to mList, mEmptyView and mInputReview.
		initUI();
		Bundle args=getArguments();
		if(args!=null){
			DebugUtils.dlog(TAG, "args");
			mAid=args.getString("aid");
			// getData matches this value by content against the W_ constants. A missing key
			// gives null, which matches none.
			which=args.getString("which");
		}
		
		// The spinner is cancelled once getData returns.
		progressBar=ViewUtils.showProgressBar(getActivity());
		List<? extends BaseItemBean> data=getData(which);
		// In review mode getData always returns its non-null reviews list, so mAdapter exists by
		// the time the HTTP callback calls notifyDataSetChanged on it.
		if(data!=null){
			mAdapter=new MarkNoteReviewAdapter(getActivity(), data, which);
			
			mList.setAdapter(mAdapter);
		}
		ViewUtils.cancelProgreeBar(progressBar);
	}
	@SuppressLint("NewApi")
	private void initUI(){
		DebugUtils.dlog(TAG, "initUI");
		mInputReview=mContainer.findViewById(R.id.input_btn);
		mList=(ListView) mContainer.findViewById(R.id.list);
		// setScrollBarSize needs a newer API level, hence the NewApi suppression on this method.
		mList.setScrollBarSize(0);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goReading(position);	
			}
		});
		
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DebugUtils.dlog(TAG, "onItemLongClick");
				Resources r=getResources();
				PopupWindow pop=createPopWindow(position);
				// Places the popup px120 to the right of the pressed row and, through the negative
				// y offset, px300 above its lower edge.
				pop.showAsDropDown(view, r.getDimensionPixelSize(R.dimen.px120), -r.getDimensionPixelSize(R.dimen.px300));
				return true;
			}
		});
		mEmptyView=(ImageView) mContainer.findViewById(R.id.empty_view);
		mInputReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the review input screen for this book, sliding in from the bottom.
				Intent i=new Intent(getActivity(),ReviewInputDialog.class);
				i.putExtra("aid", mAid);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_of_bottom);	
			}
		});
	}
	/**
	 * Bookmarks are deleted by their article, chapter and location triple, and notes by id. In
	 * review mode neither branch matches, so only the adapter row is removed.
	 */
	private void deleteItem(int position) {
		BaseItemBean item=(BaseItemBean) mAdapter.getItem(position);
		
		if(item!=null){
			DBAdapter dba=new DBAdapter(getActivity());
			dba.open();
			if(W_BOOK_MARK.equals(which)){
				dba.deleteOneMarkaid(item.getArticleid(), item.getChapterId(), item.getLocation());
			}else if(W_BOOK_NOTE.equals(which)){
				dba.deleteNote(item.getId());
			}
			dba.close();
			mAdapter.removeItem(position);
			Toast.makeText(getActivity(), "书签删除成功", Toast.LENGTH_SHORT).show();
		} 
	}
	
	/**
	 * Bookmark and note queries run synchronously. The visibility check at the end sees the list
	 * as it is on return, so for reviews it sees the still-empty list and shows the empty image
	 * until the callback fills it.
	 */
	private List<? extends BaseItemBean> getData(String which2) {
		DebugUtils.dlog(TAG, "getData");
		List<? extends BaseItemBean> l=null;
		
		DBAdapter dba=new DBAdapter(getActivity());
		dba.open();	
		if(W_BOOK_MARK.equals(which2)){
			l=dba.queryAllBookMark(mAid, getActivity());
			setEmptyDisplay(R.drawable.book_mark_empty);
		}else if(W_BOOK_NOTE.equals(which2)){
			l=dba.queryBookNotes(mAid, getActivity());
			setEmptyDisplay(R.drawable.book_note_empty);
		}else if(W_BOOK_REVIEW.equals(which2)){
			final Account user = LocalStore.getCurLoginUserBean(getActivity());
			// reviews arrive asynchronously and are appended to the returned list
			final List<BookReview> reviews=new ArrayList<BookReview>();
			l=reviews;
			
			// Without a login no request is sent and the list stays empty.
			if(user==null){
				ViewUtils.toastLong(getActivity(), "请登录后评论");
			}else{
				HttpComm.asyncRequest(getActivity(),new HttpComm.Task() {
					@Override
					public Object run() throws HttpComm.NoNetException {
						return HttpImpl.queryBookUserComments(user.getU_id(), mAid, user.getSessionId_beiwo(), 1);
					}
				}, new HttpComm.CallBack() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onCall(Object data) {
						// Only page 1 is requested here, and each returned bean is copied into a
						// BookReview, the type the shared list holds.
						List<BookReviewBean> brbs = (List<BookReviewBean>) data;
						for(int i=0;i<brbs.size();i++){
							BookReviewBean brb = brbs.get(i);
							BookReview br = new BookReview();
							// The numeric article id is turned into a string by concatenation.
							br.setArticleid( "" + brb.getArticleId());
							br.setId(brb.getId());
							br.setContent(brb.getContent());
							br.setTime(brb.getTime());
							reviews.add(br);
						}
						// The list is swapped in only when rows arrived; an empty response leaves
						// the empty image set below in place.
						if(!reviews.isEmpty()){
							mAdapter.notifyDataSetChanged();
							mList.setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
			// The review empty image and the input button are set whether or not the user is
			// logged in.
			setEmptyDisplay(R.drawable.book_review_empty);
			mInputReview.setVisibility(View.VISIBLE);
		}

		
		// The database is opened for every mode, reviews included, and is closed here before any
		// review request completes.
		dba.close();
		
		
		if(l==null||l.size()==0){
			mList.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);

			DebugUtils.dlog(TAG, "show the empty");
		}else{
			mList.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.INVISIBLE);

			DebugUtils.dlog(TAG, "show the list");
		}
		return l;
	}
	private void setEmptyDisplay(int pic) {
		Resources r=getResources();
		Drawable d=r.getDrawable(pic);
		mEmptyView.setImageDrawable(d);
	}
	
	private static PopupWindow mPopupWindow;
	/**
	 * Passes the item's article id, chapter id ("textid") and location ("beg") to Readbook.
	 * CLEAR_TOP brings forward an existing Readbook in the task by clearing the activities above
	 * it, then this activity is finished.
	 */
	void goReading(int position){

		BaseItemBean item=(BaseItemBean) mAdapter.getItem(position);

		Intent it = new Intent(getActivity(), Readbook.class);
		it.putExtra("aid",item.getArticleid());
		it.putExtra("textid", item.getChapterId());
		it.putExtra("beg",item.getLocation());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(it);
		getActivity().finish();
	}
	private PopupWindow pop;
	/**
	 * Builds a new popup on every long press and stores it in pop so both click handlers can
	 * dismiss it after acting on the captured position.
	 */
	PopupWindow createPopWindow(final int position) {
		Resources r=getResources();

		View v=LayoutInflater.from(getActivity()).inflate(R.layout.context_menu, null);
		v.findViewById(R.id.context_goto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goReading(position);
				pop.dismiss();
			}
		});
		v.findViewById(R.id.context_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				deleteItem(position);
				pop.dismiss();
			}
		});

		
		pop=new PopupWindow(
				v,
				r.getDimensionPixelSize(R.dimen.px624),
				r.getDimensionPixelSize(R.dimen.px150),
				false);
		
		// A PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
		// BitmapDrawable is set.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		return pop;
	}	
}
