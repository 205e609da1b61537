/*
 * Shows a title-less input screen where the user types a reply to a book review; confirming with
 * non-empty text posts it and closes, while cancelling just closes. The post runs as an HttpComm
 * task. It builds a BookReview from the launching intent's extras (aid, replyToId, replyToUid,
 * replyThemeId) and the stored user id, then sends it with the logged-in session id. On server
 * success it also stores the review locally through DBAdapter. The callback shows a result toast,
 * marks RESULT_OK for the caller and sets a per-user review flag in shared preferences.
 */
package com.pelvolia.cn.activitys.bookreview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tortemex.book.util.Account;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ReviewInputDialog extends BaseActivity{
	protected String TAG=ReviewInputDialog.class.getSimpleName();
	private EditText mContent;
	private Account user;

	private void initReviewInputDialog(){
		mContent=(EditText) findViewById(R.id.review_edt);
		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtils.dlog(TAG, "right_btn click");
				// Empty text skips the request, but the dialog closes either way; finish runs at
				// once without waiting for the request's callback.
				if(!TextUtils.isEmpty(mContent.getText())){
					ReviewInputDialog.this.commitBookReview(mContent.getText().toString());
				}
				finish();
			}
		});
		findViewById(R.id.wrong_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtils.dlog(TAG, "wrong_btn clicked");
				finish();
			}
		});
	}

	protected  void commitBookReview(final String content){
		HttpComm.asyncRequest(this, new HttpComm.Task() {
			@Override
			public Object run() throws HttpComm.NoNetException {
				Bundle bundle = getIntent().getExtras();
				BookReview review=new BookReview();
				// The "" + prefix turns a missing aid extra into the string "null" rather than a
				// null reference.
				review.setArticleid(""+bundle.getString("aid"));
				review.setContent(content);
				review.setTime(new Date().getTime());
				DebugUtils.dlog(TAG, "the commit time = "+new Date().getTime());
				review.setUserId(LocalStore.getLastUid(ReviewInputDialog.this));
				// Reply fields default to -1 when the launcher did not supply them; for example, a
				// reply to the topic itself arrives with replyToUid -1.
				review.setReplyToId(bundle.getInt("replyToId", -1));
				review.setReplyToUid(bundle.getInt("replyToUid",-1));
				review.setReplyThemeId(bundle.getInt("replyThemeId",-1));
				DebugUtils.dlog(TAG, "commitBookReview = "+review.toString());
				DebugUtils.dlog(TAG,review.toString());
				// The local insert only happens after the server accepts the review, and a row id
				// of -1 from insertBookReview turns the whole result into false.
				if (HttpImpl.commitBookReview(review,LocalStore.getCurLoginUserBean(ReviewInputDialog.this).getSessionId_beiwo())){
					return	(new DBAdapter(ReviewInputDialog.this)).insertBookReview(review)==-1?false:true;
				}
				return false;
			}
		}, new HttpComm.CallBack() {
			@Override
			public void onCall(Object paramObject) {
				if(paramObject!=null){
					Boolean result =(Boolean) paramObject;
					if(result){
						ViewUtils.toastLong(ReviewInputDialog.this, "评论成功");
						// -1 is Activity.RESULT_OK, which the calling reply list checks with
						// request code 1 to bump its reply count.
						setResult(-1);
						isFirstReview(user.getU_id());
					}else{
						ViewUtils.toastLong(ReviewInputDialog.this, "评论失败");
					}
				}
			}
		}, false);
	}
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so that closing slides the screen out toward the bottom.
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_of_bottom);
	}

	protected void isFirstReview(String userid){
		if(userid==null)userid="";
		SharedPreferences first_review = this.getSharedPreferences("user_everytask", Context.MODE_PRIVATE);
		// The flag is keyed per user, so user 42 gets "user_task_review42". It is written only
		// when not yet true and is never cleared here.
		if(!first_review.getBoolean("user_task_review"+userid, false))
		{
			first_review.edit().putBoolean("user_task_review"+userid, true).commit();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.review_input_dialog);
		initReviewInputDialog();
		user=BookApp.getUserBean();
		final Timer timer = new Timer();
		// Fires once after 150 ms and cancels its own timer so the timer thread ends. It then
		// toggles the soft keyboard so it appears over the input without a tap.
		timer.schedule(new TimerTask() {  
		    public void run() {  
		    	timer.cancel();
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    }         
		}, 150L);  
	}
}
