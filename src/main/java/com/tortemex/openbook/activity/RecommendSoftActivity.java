/*
 * Shows recommended apps as a paged list with a flipping header of featured items. The list is
 * bound to a PageManager of page size 10, whose calls to loadPage request page 1 from one endpoint
 * and later pages from another that needs the tid saved from the previous response.
 * SoftRecommendAndFocus results arrive from the application's shared BeanLoader in loadComplete.
 * loadComplete fills the header, passes the app list to the page manager, adds the load-more
 * footer after the first page and stores the tid. The listener added in onCreate is removed in
 * onDestroy.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.FocusPagerAdapter;
import com.tortemex.openbook.adapter.SoftListAdapter;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.datas.SoftRecommendAndFocus;
import com.tortemex.openbook.entity.SoftItem;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.RecommendFlipper;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.ThumbnailLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.ArrayList;

public class RecommendSoftActivity extends com.tortemex.openbook.IfengOpenBaseActivity implements View.OnClickListener,
        PageLoader<Object>, LoadListener {

    @InjectView(id = R.id.soft_list)
    BookStoreList softList;

    private ImageView backButton;

    private BeanLoader dataLoader;

    ThumbnailLoader focusLoader;

    private PageManager<Object> pageManager;

    private int currentPage;

    private int pageCount;

    private UserSession session;

    private RecommendFlipper flipper;

    private SoftListAdapter softAdapter;

    /**
     * Backing list of the adapter, created once and handed to it in onCreate.
     */
    private ArrayList<SoftItem> softItems = new ArrayList<SoftItem>();

    private SoftRecommendAndFocus recommendData;

    /**
     * tid from the last successful response. loadPage appends it to every request after page 1, so
     * those requests depend on an earlier load.
     */
    private String commendTid;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_soft);

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("精品推荐");
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        dataLoader = getRCApplication().getBeanLoader();
        focusLoader = getRCApplication().getHeadThumbnailLoader();
        // Listens only for SoftRecommendAndFocus results.
        dataLoader.addListener(this, SoftRecommendAndFocus.class);
        session = getRCApplication().getUserSession();

        flipper = new RecommendFlipper(this);
        // The flipper is added as a header before setAdapter; loadComplete removes it when the
        // server reports failure.
        softList.addHeaderView(flipper);
        softAdapter = new SoftListAdapter(softItems, this);
        softList.setAdapter(softAdapter);

        // getPager creates the manager here on its first call.
        softList.bindPageManager(getPager());
        softList.setOnRefreshListener(new RecommendSoftRefreshListener(this));
        softList.prepareRefresh();
        softList.prepareLoadMore();

    }

    @Override
    public void loadComplete(LoadContext<?, ?, ?> request) {
        recommendData = (SoftRecommendAndFocus) request.getResult();
        // A response code of -1 counts as failure: the header is dropped, a message is shown and
        // the refresh ends without touching the list.
        if (recommendData.getResponseCode().equals("-1")) {
            softList.removeHeaderView(flipper);
            Toast.makeText(RecommendSoftActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            softList.onRefreshComplete();
            return;
        }

        // The header is filled only when the response has focus apps; otherwise it keeps its
        // previous adapter.
        if (recommendData.getFocus() != null && recommendData.getFocus().getApps() != null) {
            flipper.setAdapter(new FocusPagerAdapter(focusLoader, recommendData.getFocus().getApps(), this));
        }

        // Only a non-null app list is passed on, with the total from the same response and the
        // page number recorded in loadPage.
        if (recommendData.getCommend().getApps() != null) {
            SimpleLoadContent<Object> content =
                    new SimpleLoadContent<Object>(currentPage, 15, recommendData.getCommend().getTotal(),
                            recommendData.getCommend().getApps());
            getPager().notifyPageLoad(256, currentPage, recommendData.getCommend().getTotal(), content);
        }
        // The footer is added once, after page 1, and only when the total is above 1.
        if (softList.getFooterViewsCount() == 0 && currentPage == 1 && recommendData.getCommend().getTotal() > 1) {
            softList.addLoadMoreFooter();
        }
        softAdapter.notifyDataSetChanged();
        // Saved for the next page's request.
        commendTid = recommendData.getCommend().getTid();
        softList.onRefreshComplete();
    }

    @Override
    public void loadFail(LoadContext<?, ?, ?> request) {
        showMessage("载入失败");
        softList.onRefreshComplete();
    }

    @Override
    public PageManager<Object> getPager() {
        if (pageManager == null) {
            pageManager = new PageManager<Object>(this, 10);
        }
        return pageManager;
    }

    @Override
    public boolean loadPage(int pageNumber, int pageSize) {
        currentPage = pageNumber;
        String url;
        // Page 1 uses the first endpoint with the session id and publish id. Later pages use the
        // second endpoint, which also takes the page number p and the saved tid.
        if (pageNumber == 1) {
            url =
                    "http://mobile.book.example/RC/book/commendApps.htm?sessionId=" + session.getSessionId() + "&c="
                            + Statistics.publishid;

        } else {
            url =
                    "http://mobile.book.example/RC/book/appcommends.htm?sessionId=" + session.getSessionId() + "&p="
                            + pageNumber + "&c=" + Statistics.publishid + "&tid=" + commendTid;

        }
        dataLoader.startLoading(new LoadContext<String, Context, Object>(url, this), SoftRecommendAndFocus.class);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the activity comes back to the foreground.
        softAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared loader so that results stop reaching this destroyed
        // activity.
        dataLoader.removeListener(this, SoftRecommendAndFocus.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
