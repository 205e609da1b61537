/*
 * Shows six book categories as pages of a ViewPager under a scrollable row of tab labels. Clicking
 * a tab or swiping selects a page; onPageSelected then highlights and centres its tab, and either
 * sets up that page's list or only points categoryUrl at it. Each page owns a BookStoreList, a
 * BooksAdapter and a lazily built PageManager, all kept in arrays indexed by tab position. The
 * page manager calls loadPage, which sends a request built from the shared categoryUrl through the
 * application's BeanLoader and remembers its URL and tab. loadComplete accepts only the response
 * to that last URL and hands it to the recorded tab's page manager and list.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.adapter.TabPagerAdapter;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.entity.BookCategory;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.UrlBuilder;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.TabItemView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsActivity extends com.tortemex.openbook.IfengOpenBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, PageLoader<Object>, LoadListener {

    ImageView backButton;

    ImageView searchButton;

    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    private ViewGroup tabContainer;

    /* 已经被选中的位置 */
    private int selectedPosition;

    /**
     * The per-page arrays are indexed by tab position and sized six to match categoryNames.
     * Entries are filled lazily: page 0 in initTabs, the others when first selected.
     */
    PageManager<Object>[] pageManagers = new PageManager[6];

    BooksAdapter[] listAdapters = new BooksAdapter[6];

    public BookStoreList[] bookLists = new BookStoreList[6];

    /**
     * Request URL of the category on screen, with page, total and type parameters. loadPage copies
     * its parameters, so loadCategory or prepareCategory must set it for the selected page before
     * a load.
     */
    String categoryUrl;

    BeanLoader loader;

    TextView titleView;

    private String[] categoryNames = new String[] {"网络小说", "经典文学", "历史军事", "人文社科", "经管", "生活"};

    private int pendingPosition = -1;

    ArrayList<View> pageViews;

    public boolean isLoading = false;

    /**
     * Page number of the last request. loadComplete reads it back, so only one request's page is
     * tracked at a time.
     */
    int currentPage;

    /**
     * Total from the latest response, sent back as the total parameter of the next request. It is
     * one value shared by all six categories.
     */
    int totalCount;

    /**
     * Starts empty, so no response can match before loadPage has run.
     */
    String lastRequestUrl = "";

    /**
     * Tab position captured when the request was sent, so a response lands in the page that asked
     * for it even if the user has swiped since.
     */
    int lastRequestPosition;

    /**
     * Created once; its notifier is pointed at the adapter of whichever category loadCategory last
     * set up.
     */
    DownloadHelper downloadHelper;

    View.OnClickListener toolbarClickListener = new NewsToolbarClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_news);

        titleView = (TextView) findViewById(R.id.imageView1);
        titleView.setText("分类");
        // The listener is registered before initTabs, which sets up the first category's list.
        loader = getRCApplication().getBeanLoader();
        loader.addListener(this, BookListDetailDatas.class);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabContainer = (ViewGroup) findViewById(R.id.viewgroup);
        initTabs();
        initButtons();
    }

    /**
     * 初始化工具栏按钮
     */
    public void initButtons() {
        backButton = (ImageView) findViewById(R.id.v3_bookstore_back);
        backButton.setOnClickListener(toolbarClickListener);
        searchButton = (ImageView) findViewById(R.id.v3_search_btn);
        searchButton.setOnClickListener(toolbarClickListener);
    }

    private void initTabs() {

        ViewPager.LayoutParams layoutParam = new ViewPager.LayoutParams();
        layoutParam.width = ViewPager.LayoutParams.WRAP_CONTENT;
        layoutParam.height = ViewPager.LayoutParams.WRAP_CONTENT;

        LayoutInflater layoutInflater = getLayoutInflater();
        pageViews = new ArrayList<View>();

        for (int i = 0; i < categoryNames.length; i++) {
            String key = categoryNames[i];
            // Each category gets its own inflated page, and its BookStoreList is kept in bookLists
            // at the same index.
            View pageView = layoutInflater.inflate(R.layout.channel_news_view_pager_item, null);
            bookLists[i] = (BookStoreList) pageView.findViewById(R.id.book_list);
            pageViews.add(pageView);
            // Only page 0 is set up here; the other pages are set up in onPageSelected when first
            // shown.
            if (i == 0) {
                loadCategory(key, i);
            }
            TabItemView itemView = new TabItemView(this);
            // Label padding is twice the measured label length; for example, a measured length of
            // 40 gives padding 80.
            int len = itemView.measureLabel(key);
            itemView.setLabelPadding(len * 2);
            itemView.setFontSize(18);
            itemView.setLabel(key);
            itemView.setOnClickListener(this);

            // The first tab starts highlighted, matching selectedPosition's default of 0. These
            // colours must agree with the ones scrollToTab uses.
            if (i == 0) {
                itemView.setLabelColor(0xff8f1d22);
                itemView.setHighlighted(true);
            } else {
                itemView.setLabelColor(0xff666666);
                itemView.setHighlighted(false);
            }
            tabContainer.addView(itemView);
        }

        pagerAdapter = new TabPagerAdapter(this, pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Creates the manager on first use with page size 15, the same size loadComplete reports in
     * its SimpleLoadContent.
     */
    public PageManager<Object> getPageManager(int i) {
        if (pageManagers[i] == null) {
            pageManagers[i] = new PageManager<Object>(this, 15);
        }
        return pageManagers[i];
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked tab by identity. Its child index equals its page index because
        // initTabs adds tabs and pages in the same order, and changing the current item leads to
        // onPageSelected.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
            if (itemView == v) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        Log.i("info", "onPageScrollStateChanged");

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.i("info", "onPageSelected");
        Log.i("info", "selectPosition：" + position);
        scrollToTab(position);

        // A page with no adapter, or with an adapter that is still empty, gets the full list
        // setup. A page that already has rows only has categoryUrl switched to it, so later loads
        // and refreshes target this category.
        if (listAdapters[position] == null) {
            loadCategory(categoryNames[position], position);
        } else if (listAdapters[position].getCount() == 0) {
            loadCategory(categoryNames[position], position);
        } else {
            prepareCategory(categoryNames[position], position);
        }
        // pageManagers[position] is non-null here: both branches rely on loadCategory having run
        // for this position at some point, and loadCategory creates the manager.
        Log.i("info", "%%%%onPageSelected" + pageManagers[position].getPageNo() + "页数" + position);
    }

    /**
     * 高亮选中的标签，并把它滚动到可见位置
     */
    private void scrollToTab(int position) {
        // Re-measures the strip and fixes its width to the measured width, vertically centred,
        // before child widths are read.
        tabContainer.measure(tabContainer.getMeasuredWidth(), FrameLayout.LayoutParams.FILL_PARENT);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(tabContainer.getMeasuredWidth(), FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tabContainer.setLayoutParams(params);

        int count = 0;
        int left = 0;
        // left sums the widths of the tabs before the selected one, which gives its x offset;
        // count sums all tab widths. Every tab is recoloured so that only the selected one is
        // highlighted.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {

            TabItemView itemView = (TabItemView) tabContainer.getChildAt(i);
            int itemWidth = itemView.getMeasuredWidth();

            if (i < position) {
                left += itemWidth;
            }

            count += itemWidth;
            if (i == tabContainer.getChildCount()) {
                break;
            }
            if (position != i) {
                itemView.setLabelColor(0xff666666);
                itemView.setHighlighted(false);
            } else {
                itemView.setLabelColor(0xff8f1d22);
                itemView.setHighlighted(true);
            }
        }

        int middleWidth = tabContainer.getChildAt(position).getMeasuredWidth();

        // Width of the tab before the selected one, taken as 0 for the first and the last tab.
        int widthPrev;

        if (position > 0) {
            if (position == tabContainer.getChildCount() - 1) {
                widthPrev = 0;
            } else {
                widthPrev = tabContainer.getChildAt(position - 1).getMeasuredWidth();
            }
        } else {
            widthPrev = 0;
        }

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Scrolling the parent to left - padding centres the selected tab. Example: screen 720,
        // tabs 120 wide, position 3 gives left 360 and padding 300, so the scroll is to 60.
        int padding = (width - middleWidth) / 2;
        // selectedPosition still holds the previous tab here. Moving right scrolls once the
        // previous tab, the selected tab and the offset reach half the screen (120+120+360=600 >=
        // 360 in the example). Moving left or staying scrolls while the width from the selected
        // tab to the end is at least half the screen (720-360=360).
        if (selectedPosition < position) {
            if (widthPrev + middleWidth + left >= width / 2) {
                ((View) tabContainer.getParent()).scrollTo(left - padding, 0);
            }
        } else {
            if (count - left >= width / 2) {

                ((View) tabContainer.getParent()).scrollTo(left - padding, 0);
            }
        }

        // Updated last so that the comparison above sees the old selection.
        selectedPosition = position;
    }

    @Override
    public boolean loadPage(int pageNo, int pageSize) {
        // Keeps categoryUrl's other parameters and overrides page and total. The exact URL and the
        // tab are recorded so that loadComplete can match the response and route it to the right
        // list.
        currentPage = pageNo;
        HashMap<String, String> params = UrlBuilder.parseParams(categoryUrl);
        params.put("page", pageNo + "");
        params.put("total", totalCount + "");
        lastRequestUrl = UrlBuilder.buildUrl(categoryUrl, params);
        lastRequestPosition = selectedPosition;
        loader.startLoading(new LoadContext<String, Context, Object>(lastRequestUrl, this), BookListDetailDatas.class);
        return false;
    }

    /**
     * 加载类目
     */
    void loadCategory(String categoryName, int position) {
        Log.i("info", "getdata" + position);

        // The type value comes from the resource array at the page index, so that array needs an
        // entry for each of the six tabs.
        int[] ctype = getResources().getIntArray(R.array.category_value_list);
        BookCategory category = new BookCategory();
        category.localCategoryName = categoryName;
        category.localCategoryUrl =
                "http://mobile.book.example/RC/book/category.htm?page=1&total=0&type=" + ctype[position];

        categoryUrl = category.localCategoryUrl;
        int categoryTypeValue = getResources().getIntArray(R.array.category_value_list)[position];
        System.out.println(categoryTypeValue);
        // Setup runs only for a page with no adapter or an empty one. An empty adapter is replaced
        // by a new one on an empty list, and the list gets this page's manager and a refresh
        // listener that knows its position.
        if (listAdapters[position] == null || listAdapters[position].getCount() == 0) {
            listAdapters[position] =
                    new BooksAdapter(new ArrayList<Bookstore>(), getRCApplication().getThumbnailLoader(), true);
            bookLists[position].setAdapter(listAdapters[position]);
            bookLists[position].setOnItemClickListener(this);
            getPageManager(position).setLoadState(1);
            bookLists[position].bindPageManager(getPageManager(position));

            bookLists[position].setOnRefreshListener(new BookListRefreshListener(this, position));
            bookLists[position].prepareRefresh();
            bookLists[position].prepareLoadMore();
        }
        // One helper is shared; switching pages retargets its notifier to this page's adapter.
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper(this, listAdapters[position]);
        } else {
            downloadHelper.setNotifier(listAdapters[position]);
        }

    }

    /**
     * Builds the same URL as loadCategory but leaves the list untouched; it is used for a page
     * whose rows are already loaded.
     */
    void prepareCategory(String categoryName, int position) {

        int[] ctypeValue = getResources().getIntArray(R.array.category_value_list);
        BookCategory category = new BookCategory();
        category.localCategoryName = categoryName;
        category.localCategoryUrl =
                "http://mobile.book.example/RC/book/category.htm?page=1&total=0&type=" + ctypeValue[position];
        categoryUrl = category.localCategoryUrl;
    }

    @Override
    public void loadComplete(LoadContext<?, ?, ?> request) {
        Log.i("info", "loadcomplete" + 1);
        Log.w("lod compate", "1  url===========" + categoryUrl);

        // A response for any URL other than the last request is ignored, for example a page-1
        // response for one category that arrives after another tab has sent its own request.
        if (lastRequestUrl.equals(request.getParam())) {
            BookListDetailDatas resultData = (BookListDetailDatas) request.getResult();
            List result = Bookstore.cast(resultData.getRanked());
            SimpleLoadContent<Object> content =
                    new SimpleLoadContent<Object>(currentPage, 15, resultData.getTotal(), result);
            totalCount = resultData.getTotal();
            Log.i("info", "mPreSelectItem" + selectedPosition);
            getPageManager(lastRequestPosition).notifyPageLoad(256, currentPage, resultData.getTotal(), content);
            // The load-more footer is added once, after the first page of a list arrives.
            if (bookLists[lastRequestPosition].getFooterViewsCount() == 0 && currentPage == 1) {
                bookLists[lastRequestPosition].addLoadMoreFooter();
            }
            bookLists[lastRequestPosition].onRefreshComplete();
        }
    }

    @Override
    public void loadFail(LoadContext<?, ?, ?> request) {
        showMessage("载入失败");
        try {
            getPager().notifyPageLoad(4096, totalCount, 0, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Ends the refresh on the page selected now, which may differ from lastRequestPosition.
        bookLists[selectedPosition].onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Clears both shared thumbnail loaders and unregisters from the BeanLoader so that it no
        // longer calls back into this activity.
        getRCApplication().getThumbnailLoader().clear();
        getRCApplication().getHeadThumbnailLoader().clear();
        loader.removeListener(NewsActivity.this, BookListDetailDatas.class);
        loader = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // List positions are one ahead of adapter indexes, so position - 1 is the adapter row;
            // an index exception is caught and only printed. The book is opened with the source
            // tag "search".
            if (position <= listAdapters[selectedPosition].getCount()) {
                Bookstore bookstore = (Bookstore) listAdapters[selectedPosition].getItem((position - 1));
                BookInforActivity.start(this, bookstore.getId(), "search");
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PageManager<Object> getPager() {
        // Returns no manager; this activity's per-page managers come from getPageManager instead.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back opens the bookshelf screen and finishes this one instead of the default back
        // behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(NewsActivity.this, BookShelfActivity_v5.class));
            finish();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
