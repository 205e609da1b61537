/*
 * Shows the signed-in user's book reviews in a pull-to-refresh list, fetched ten at a time from a
 * GET endpoint. Pulling the header reloads page one through initDate, which caches each good
 * page-one response in shared preferences and shows that cache when the request fails. Pulling the
 * footer calls LoadMoreDate, which fetches the next page and appends it. Both paths share
 * reviewPage and adapter. The progress dialog in pb is created in initDate's onStart and closed by
 * its callbacks or by processDate.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.BookReviewAdapter;
import com.pelvolia.book.beans.BookReviewBean;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.util.List;

public class UserBookReviewActivity extends Activity {
  /**
   * Replaced by processDate on every page-one load, or created by LoadMoreDate if no page has been
   * shown yet; otherwise LoadMoreDate appends to it.
   */
  private BookReviewAdapter adapter;
  private Account user;
  private ImageView bookreview_back;
  private ImageView bookreview_nonet;
  private PullToRefreshListView bookreviewList;
  private ListView mListView;
  /**
   * Set only in initDate's onStart, and processDate dismisses it without a null check, so
   * processDate must run only after an initDate request has started.
   */
  private Dialog pb;
  /**
   * Page number for the load-more request; e.g. after a reload, two footer pulls request pages 2
   * and 3.
   */
  private int reviewPage;
  private int reviewNum;
  private ImageView bookreview_none;

/**
 * Called once from onCreate, and only when a user is present.
 */
private void PushAndPull() {
  bookreviewList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
      // Mode.BOTH, set in onCreate, lets either end refresh, so the loading layout that is showing
      // decides whether to reload page one or fetch the next page.
      if (bookreviewList.isHeaderShown()){
          initDate();
      }else if(bookreviewList.isFooterShown()){
          LoadMoreDate();
      }


    }
  });

}


    private void initDate() {
        // a fresh load starts over from the first page
        reviewPage = 1;
        // The page argument is the literal 1 rather than reviewPage; every request asks for 10
        // items.
        String url=String.format("http://api.reader.example/web/qy_user.php?a=get_user_comments_book&uid=%s&token=%s&data=json&page=%s&num=%s&ct=android&v=20", user.getU_id(),user.getSessionId_beiwo(),1,10);
        HttpUtils httpUtils = new HttpUtils();
        // 3000 ms timeout, and a cache expiry of 0 so xUtils does not reuse a stored GET response
        // for this request.
        httpUtils.configTimeout(3000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, com.pelvolia.base.util.HttpUtils.encryptUrl(url), new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                pb = ViewUtils.showProgressBar(UserBookReviewActivity.this, "加载中...");

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(UserBookReviewActivity.this, "亲，您的网速不给力", 0).show();
                pb.dismiss();
                // fall back to the last cached response
                SharedPreferences sharedPreferences = getSharedPreferences("BookReview_SP", Context.MODE_PRIVATE);
                String json = sharedPreferences.getString("bookRe_json", "");
                // With no cached response, show the no-network image, whose click handler retries
                // initDate.
                if (json == null || json.equals("")) {
                    bookreview_nonet.setVisibility(View.VISIBLE);
                    bookreviewList.onRefreshComplete();
                } else {
                    Gson gson = new Gson();
                    BookReviewBean lBookReviewBean = gson.fromJson(json, BookReviewBean.class);
                    List<BookReviewBean.reviewList> commentList = lBookReviewBean.body.commentList;
                    // A cached body with no comments still shows the no-network image, yet the
                    // empty list goes to processDate, which sets an empty adapter and dismisses pb
                    // again.
                    if(commentList.size()==0){
                        bookreview_nonet.setVisibility(View.VISIBLE);
                    }

                    bookreviewList.onRefreshComplete();
                    if (lBookReviewBean != null) {
                        processDate(commentList);
                    }


                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                bookreview_nonet.setVisibility(View.GONE);
                bookreviewList.onRefreshComplete();
                Gson gson = new Gson();
                BookReviewBean lBookReviewBean = gson.fromJson(arg0.result, BookReviewBean.class);
                // Only a ret of "200" counts as success; any other value just closes the dialog
                // and leaves the list unchanged.
                if (lBookReviewBean.ret.equals("200")) {
                    // The raw text is stored before the list is shown, so a later failed reload
                    // can redisplay this first page.
                    SaveSharedPrefence(arg0.result);
                    List<BookReviewBean.reviewList> commentList = lBookReviewBean.body.commentList;
                    if (commentList.size() > 0) {
                        bookreview_none.setVisibility(View.GONE);
                        processDate(commentList);
                    } else {
                        // An empty first page shows the no-reviews image without replacing the
                        // adapter, so any rows already shown stay in the list.
                        bookreview_none.setVisibility(View.VISIBLE);
                        pb.dismiss();
                    }
                } else {
                    pb.dismiss();
                }

            }

        });

    }

    protected void LoadMoreDate() {
        // Incremented before the request so the URL carries the new page; onFailure undoes it so
        // the next footer pull asks for the same page again.
        reviewPage++;
        String url=String.format("http://api.reader.example/web/qy_user.php?a=get_user_comments_book&uid=%s&token=%s&data=json&page=%s&num=%s&ct=android&v=20", user.getU_id(),user.getSessionId_beiwo(),reviewPage,10);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(3000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, com.pelvolia.base.util.HttpUtils.encryptUrl(url), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                bookreviewList.onRefreshComplete();
                Gson gson = new Gson();
                BookReviewBean lBookReviewBean = gson.fromJson(arg0.result, BookReviewBean.class);
                if (lBookReviewBean.ret.equals("200")) {
                    List<BookReviewBean.reviewList> commentList = lBookReviewBean.body.commentList;
                    if (commentList.size() > 0) {
                        bookreview_none.setVisibility(View.GONE);
                        // Handles load-more when no page has been shown yet, for example after a
                        // failed first load with no cache; the fetched page then becomes the whole
                        // list.
                        if (adapter == null) {
                            adapter = new BookReviewAdapter(UserBookReviewActivity.this, commentList);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.addList(commentList);
                        }
                    } else {
                        Toast.makeText(UserBookReviewActivity.this, "没有更多数据了", 0).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(UserBookReviewActivity.this, "网络请求失败", 0).show();
                // Roll back the page so a retry does not skip the page that failed.
                reviewPage--;
                bookreviewList.onRefreshComplete();

            }
        });

    }

    /**
     * Overwrites the single cached response under "bookRe_json". Only initDate calls this, so the
     * cache holds page one. commit writes synchronously and its result is ignored.
     */
    protected void SaveSharedPrefence(String result) {
        SharedPreferences sharedPreferences = getSharedPreferences("BookReview_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("bookRe_json", result);
        edit.commit();

    }

    /**
     * Plays the same slide animation as the back button after the default finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
    }
    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.userbookreview_activity);
    // The "reviewnum" extra, or 0 when the intent lacks it.
    reviewNum= getIntent().getIntExtra("reviewnum", 0);
    bookreview_back = (ImageView)findViewById(R.id.userbookreview_back);
    bookreview_nonet = (ImageView)findViewById(R.id.bookreview_nonet);
    bookreviewList = (PullToRefreshListView)findViewById(R.id.bookreview_list);
    bookreviewList.setMode(PullToRefreshBase.Mode.BOTH);
    // 设置PullRefreshListView加载时的提示
    bookreviewList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
    // 设置PullRefreshListView拉动时的提示
    bookreviewList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
    // 设置PullRefreshListView释放刷新时的提示
    bookreviewList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
    mListView = bookreviewList.getRefreshableView();
    bookreview_none = (ImageView)findViewById(R.id.bookreview_none);
    user = BookApp.getUserBean();
    reviewPage=1;
    bookreview_back.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

          finish();
          overridePendingTransition(R.anim.left_enteranim,R.anim.left_outanim);


      }
    });
    // Tapping the no-network image hides it and retries the first-page load.
    bookreview_nonet.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        bookreview_nonet.setVisibility(View.GONE);
        initDate();

      }
    });
    // Without a logged-in user, no refresh listener is attached and nothing loads; only the toast
    // appears.
    if (user!=null) {
        PushAndPull();

        initDate();
    } else {
        Toast.makeText(this, "亲，您还没有登录哦", 0).show();
    }

  }

    /**
     * Always builds a new adapter from the given list, so rows appended by LoadMoreDate are
     * dropped. It also dismisses pb, which is why only initDate's callbacks call it.
     */
    protected void processDate(List<BookReviewBean.reviewList> commentList) {
        pb.dismiss();
        adapter = new BookReviewAdapter(this, commentList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
