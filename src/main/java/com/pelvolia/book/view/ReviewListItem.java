/*
 * A list row for a book review. The constructor inflates review_list_item, adds it as the row's
 * child and exposes its views as public fields for the caller to fill, while setDisplayMode and
 * toggleDisplayLine show or hide sections. setCurrentItem must be called before the row is
 * clicked, because the click handler reads the review from it. Tapping the reply count opens the
 * reply screen, and tapping praise raises the count at once and then sends the praise request in
 * the background.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.book.util.Account;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookreview.ReviewReplyActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class ReviewListItem extends LinearLayout implements View.OnClickListener {
    public static final int MODE_HAS_ALL_INFO = 0;

    public static final int MODE_NO_BOOK_INFO = 1;

    public static final int MODE_NO_REVIEW_INFO = 2;
    
    public static final int MODE_NO_INFO = 3;
    public static final int MODE_REPLY = 4;
    

    int mode = 0;
    private LinearLayout mContainer;

    public ImageView headImage;

    public TextView userName;

    public TextView replyTime;

    public LinearLayout reviewInfo;

    public CheckBox praise;

    public Button reply;
    public Button replyCount;

    public TextView content;

    public RelativeLayout bookInfo;

    public ImageView bookFaceImage;

    public TextView bookName, bookAuthor;

    private BookReviewBean item;
    
    private String TAG = ReviewListItem.class.getSimpleName();
    
    private View lineTop;
    private View lineBottom;
    public ReviewListItem(Context context) {
        super(context);
        // With a null root, layout params from the XML root are not applied, and addView then
        // gives the container default LinearLayout params.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.review_list_item, null);
        headImage = (ImageView) mContainer.findViewById(R.id.head_image);
        userName = (TextView) mContainer.findViewById(R.id.review_user);
        replyTime = (TextView) mContainer.findViewById(R.id.reply_time);
        reviewInfo = (LinearLayout) mContainer.findViewById(R.id.review_info);
        praise = (CheckBox) mContainer.findViewById(R.id.praise);
        reply = (Button) mContainer.findViewById(R.id.reply);
        replyCount = (Button) mContainer.findViewById(R.id.reply_count);
        content = (TextView) mContainer.findViewById(R.id.reply_content);
        bookInfo = (RelativeLayout) mContainer.findViewById(R.id.review_bookinfo);
        bookFaceImage = (ImageView) mContainer.findViewById(R.id.review_book);
        bookName = (TextView) mContainer.findViewById(R.id.review_bookname);
        bookAuthor = (TextView) mContainer.findViewById(R.id.review_book_author);
        lineTop = mContainer.findViewById(R.id.item_top_line);
        lineBottom = mContainer.findViewById(R.id.item_bottom_line);
        addView(mContainer);
        
        praise.setOnClickListener(this);
        // The reply button also starts with this listener until setReplyButtonListener replaces
        // it.
        reply.setOnClickListener(this);
        replyCount.setOnClickListener(this);
    }
    
    /**
     * Marks once per user that a comment has been praised. The key is "user_task_prasecomment"
     * plus the uid in the private "user_everytask" preferences, and it is written only while it is
     * still false.
     */
    protected void isFirstPrase(String uidStr) {
        SharedPreferences sp = getContext().getSharedPreferences("user_everytask", Context.MODE_PRIVATE);
        if(!sp.getBoolean("user_task_prasecomment"+uidStr, false)){
            sp.edit().putBoolean("user_task_prasecomment"+uidStr, true).commit();
        }
    }
    public void onClick(View v) {
        if(v == replyCount){
            DebugUtils.dlog(TAG, "hello ------ " + item.getArticleId());
            // Opens the reply screen for this review, passing the article id and the review's own
            // id.
            ReviewReplyActivity.openReviewReplyActivity(getContext(), item.getArticleId(),item.getId());
        }else if(v == praise){
            DebugUtils.dlog(TAG, "praise onClick");
            // Praising needs a logged-in user; otherwise the login screen opens with a prompt and
            // nothing is sent.
            if (LocalStore.getCurLoginUser(getContext()) == null)
            {
                CommonUtils.goToLogin(getContext(), "亲，请登录后再来赞一个");
                return;
            }
            // Only a click that leaves the box checked does anything; a click that unchecks it
            // sends nothing and leaves the count alone.
            if(((CheckBox)v).isChecked()){
                // The count is raised before the server answers, so 4 becomes 5 at once, and it is
                // not lowered if the request fails.
                item.setPraiseCount(item.getPraiseCount() + 1);
                praise.setText("" + item.getPraiseCount());
                HttpComm.asyncRequest(getContext(), new HttpComm.Task(){
                    public Object run() throws HttpComm.NoNetException {
                        return HttpImpl.praiseComments(item.getArticleId(), item.getId(),
                                LocalStore.getLastUid(getContext()));
                    }

                }, new HttpComm.CallBack(){
                    public void onCall(Object data) {
                        // Only a true result stores the praise through SharedPreferenceUtils and
                        // sets the per-user first-praise flag, with no uid suffix when no user
                        // bean is loaded.
                        Boolean b = (Boolean) data;
                        if (b)
                        {// 返回成功
                            SharedPreferenceUtils.recordPraise(getContext(), item.getUid(), item.getArticleId(), item.getId());
                            Account u = BookApp.getUserBean();
                            if (u != null)
                                isFirstPrase(u.getU_id());
                            else
                                isFirstPrase("");
                        }
                    }
                });
                // Disabling the box right after sending stops a second praise from this row,
                // whatever the server answers.
                praise.setEnabled(false);
            }
        }
        
    }

    public void setCurrentItem(BookReviewBean review) {
        item = review;
    }

    /**
     * 设置所显示的内容 <br>
     * <b>Review.MODE_HAS_ALL_INFO(0) </b>所有内容<br>
     * <b>Review.MODE_NO_BOOK_INFO(1) </b>不显示图书内容<br>
     * <b>Review.MODE_NO_INFO(3) </b>不显示任何信息<br>
     * 
     * @param aMode
     */
    public void setDisplayMode(int aMode) {
        // MODE_NO_REVIEW_INFO (2) and unknown values fall to the default case and change nothing.
        // Only MODE_REPLY touches the reply button, showing it while it hides both info sections.
        switch (aMode) {
            case MODE_HAS_ALL_INFO:
                reviewInfo.setVisibility(VISIBLE);
                bookInfo.setVisibility(VISIBLE);
                break;
            case MODE_NO_BOOK_INFO:
                bookInfo.setVisibility(GONE);
                reviewInfo.setVisibility(VISIBLE);
                break;
            case MODE_NO_INFO:
                bookInfo.setVisibility(View.GONE);
                reviewInfo.setVisibility(View.GONE);
                break;
            case MODE_REPLY:
                reply.setVisibility(View.VISIBLE);
                bookInfo.setVisibility(View.GONE);
                reviewInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    
    /**
     * Replaces the listener set in the constructor, so reply clicks go to the given listener
     * instead of this row.
     */
    public void setReplyButtonListener(OnClickListener ls) {
        reply.setOnClickListener(ls);
    }
    
    public void toggleDisplayLine(boolean isShowLine){
        // GONE rather than INVISIBLE, so hidden lines take no space in the row.
        if(isShowLine){
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        }else{
            lineTop.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
        }
    }
}
