/*
 * Shows three ranking tabs in a ViewPager, each with its own paged book list, adapter and
 * PageManager kept in arrays indexed by tab position. A tab loads when it is first opened or when
 * its list is empty. Later visits only reset currentUrl to that tab's first-page address. The
 * PageManager calls loadPage, which builds the page URL from currentUrl and starts a BeanLoader
 * request. loadComplete accepts only the response to the latest request and passes it to the list
 * of the tab that made that request. Selecting a tab recolours the tab strip and scrolls it to
 * keep the chosen tab in view.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.adapter.TabPagerAdapter;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.entity.BookCategory;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.UrlBuilder;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.TabItemView;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.LoadContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookSortActivity extends IfengOpenBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,AdapterView.OnItemClickListener,PageLoader<Object>,LoadListener
{
	
	@InjectView(id= R.id.imageView1)
	TextView titleText;
	@InjectView(id= R.id.v3_bookstore_back)
	ImageView  backButton;
	@InjectView(id= R.id.v3_search_btn)
	ImageView  searchButton;
	
	ImageView tabIconLeft;
	ImageView tabIconRight;

	/**
	 * The address of the selected tab's first page; loadPage copies it and swaps in the page and
	 * total values.
	 */
	String currentUrl;
	
	private ViewPager viewPager;
	private ViewGroup tabGroup;
	private TabPagerAdapter pagerAdapter;
	/**
	 * The tab selected last; selectTab reads it to tell which way the user moved before updating
	 * it.
	 */
	private int selectedPosition;
	
	
	private String tabTitles[] = {"原创榜", "图书榜", "新书榜"};
	
	public boolean loaded = false;

	BeanLoader dataLoader;
	DownloadHelper downloadHelper;
	/**
	 * One slot per tab, in the same order as tabTitles; each PageManager is created lazily by
	 * getPageManager.
	 */
	PageManager<Object>[] pageManagers = new PageManager[3];
	BooksAdapter [] listAdapters = new BooksAdapter[3];
	
	public BookStoreList[] bookLists = new BookStoreList[3];
	ArrayList<View> pageViews;
	/**
	 * The URL of the newest request, so a response to an older one, for example from before a tab
	 * switch, is ignored.
	 */
	String requestUrl="";
	/**
	 * The tab whose list receives the response, which may no longer be the selected tab by the
	 * time the response arrives.
	 */
	int requestPosition;
	int currentPage;
	int totalCount;
	View.OnClickListener tabClickListener = new SortTitleClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_sort);

		dataLoader = getApp().getBeanLoader();
		dataLoader.addListener(this, BookListDetailDatas.class);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		tabGroup = (ViewGroup)findViewById(R.id.viewgroup);
		initTabs();
		initHeader();

	}

	public void initHeader(){
		titleText.setText("排行");
		backButton.setOnClickListener(tabClickListener);
		searchButton.setOnClickListener(tabClickListener);
		
	}
	
	private void initTabs() {
		ViewPager.LayoutParams mDefaultParams = new ViewPager.LayoutParams();
		mDefaultParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
		mDefaultParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Each tab gets a page view holding its own book list; only tab 0 is loaded now, and the
		// others load when first selected.
		for(int index = 0; index < tabTitles.length; index++) {
			TabItemView itemView = null;
			String text = tabTitles[index];
			View pageView = inflater.inflate(R.layout.channel_news_view_pager_item, null);
			bookLists[index] = (BookStoreList)pageView.findViewById(R.id.book_list);
			pageViews.add(pageView);
			if (index == 0) {
				loadTab(text, index); 
			}
			itemView = new TabItemView(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			itemView.setTabName(text);
			// Each tab takes an equal part of the screen; a 1080 px wide screen gives 360 px per
			// tab.
			itemView.setTabWidth(width * 1 / tabTitles.length);
			itemView.setTabTextSize(18);
			itemView.setGravity(Gravity.CENTER_HORIZONTAL);
			itemView.setTabText(text);
			itemView.setOnClickListener(this);
			if (index == 0) {
				itemView.setTabColor(0xff8f1d22);
				itemView.setTabSelected(true);
			} else {
				itemView.setTabColor(0xff666666);
				itemView.setTabSelected(false);
			}
			
			tabGroup.addView(itemView);
		}
		pagerAdapter = new TabPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	public PageManager<Object> getPageManager(int position) {
		if(pageManagers[position] == null) {
			// 每页15条
			pageManagers[position] = new PageManager<Object>(this, 15);
		}
		return pageManagers[position];
	}

	@Override
	public void onClick(View v) {
		for(int i= 0; i < tabGroup.getChildCount(); i++) {
			TabItemView itemView = (TabItemView)tabGroup.getChildAt(i);
			if(itemView == v) {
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
	public void onPageScrolled(int i, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int i) {
		Log.i("info", "onPageSelected");
		Log.i("info", "selectPosition："+i);
		
		selectTab(i);
		// A missing or empty adapter means this tab was never loaded or loaded nothing, so it is
		// loaded again; otherwise only currentUrl changes, so later pages are built from this
		// tab's URL.
		if (listAdapters[i] == null) {
			loadTab(tabTitles[i], i); 
		}
		else if(listAdapters[i].getCount() == 0){
			loadTab(tabTitles[i], i); 
		}
		else {
			updateCategoryUrl(tabTitles[i], i); 
		}
		Log.i("info","%%%%onPageSelected"+pageManagers[i].getPageNo()+"页数"+i);
		

	}
	
	private void selectTab(int i) {
		tabGroup.measure(tabGroup.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tabGroup.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		tabGroup.setLayoutParams(lp);
		// offset adds up the widths of the tabs to the left of the selected one, and width adds up
		// all the tabs.
		int offset = 0;
		int width = 0;
		for(int j = 0; j < tabGroup.getChildCount(); j++) {
			TabItemView itemView = (TabItemView)tabGroup.getChildAt(j);
			int childWidth = itemView.getMeasuredWidth();
			if(j < i) offset += childWidth;
			width += childWidth;
			if(j == tabGroup.getChildCount()) break;
			if(i != j) {
				itemView.setTabColor(0xff666666);
				itemView.setTabSelected(false);
			} else {
				itemView.setTabColor(0xff8f1d22);
				itemView.setTabSelected(true);
			}
		}
		int selectedWidth = tabGroup.getChildAt(i).getMeasuredWidth();
		// 前一个标签的宽度，最后一个标签时为0
		int morWidth = 0;
		if(i > 0) {
			if (i == tabGroup.getChildCount()-1) 
					morWidth=0;
			else
				morWidth = tabGroup.getChildAt(i-1).getMeasuredWidth();
		}
			
		int scWidth = getWindowManager().getDefaultDisplay().getWidth();
		// This offset centres the selected tab on screen. Example: screen 1080 with three 360 px
		// tabs and i=1 gives 360 - (1080-360)/2 = 0.
		int scrollWidth = offset - (scWidth - selectedWidth)/2;
		int totolWidth = (morWidth)+(selectedWidth+offset);//实际偏移距离
		// Moving right scrolls once the tabs up to the selected one, plus the one before it, reach
		// half the screen. Moving left scrolls once the tabs from the selected one to the end
		// reach half the screen.
		if(selectedPosition < i) {
			if(totolWidth >= scWidth/2){
				((HorizontalScrollView)tabGroup.getParent()).scrollTo(scrollWidth, 0);	
				
			}
		} else {
			if((width-offset) >= scWidth/2)
			((HorizontalScrollView)tabGroup.getParent()).scrollTo(scrollWidth, 0);
		}
		selectedPosition = i;
	}
	
	
    @Override
	public boolean loadPage(int page, int total) {
		currentPage = page;
    	HashMap<String, String> pagemap = UrlBuilder.parseParams(currentUrl);
    	// total is the count from the last successful response, and 0 before any response.
    	pagemap.put("page", page+"");
    	pagemap.put("total",totalCount+"");
    	String url = UrlBuilder.buildUrl(currentUrl, pagemap);
    	requestUrl = url;
    	requestPosition = selectedPosition;
    	//进行请求加载
    	dataLoader.startLoading(new LoadContext<String, Context, Object>(
				url,BookSortActivity.this), BookListDetailDatas.class);

		// Returns false right away; the result arrives later through loadComplete or loadFail.
		return false; 
	}
    
    void loadTab(String text, int index) { 
    	Log.i("info", "getdata"+index);
    	int[] numArray = getResources().getIntArray(R.array.top_value);
    	BookCategory categoryDatas = new BookCategory();
    	categoryDatas.localCategoryName = text;
    	// The ranking type comes from the top_value array at the same index as the tab title, so
    	// both must stay in the same order.
    	categoryDatas.localCategoryUrl = "http://mobile.book.example/RC/book/top.htm?page=1&total=0&type="+numArray[index];
		currentUrl = categoryDatas.localCategoryUrl;
		// 首次加载时生成, 其余不会生成新的adapter
		if (listAdapters[index] == null || listAdapters[index].getCount()==0) {
			listAdapters[index] = new BooksAdapter(new ArrayList<Bookstore>(), getApp().getThumbnailLoader(), true);
			bookLists[index].setAdapter(listAdapters[index]);
			bookLists[index].setOnItemClickListener(this);
			// The list is bound to this tab's PageManager with 15 rows per page, and its refresh
			// then starts loading.
			getPageManager(index).setLoadState(1);
			bookLists[index].bindPageManager(getPageManager(index));
			bookLists[index].setOnScrollEndListener(new SortScrollEndListener(this, index));
				// 调用请求列表显示数据
			 bookLists[index].prepareRefresh();
			 bookLists[index].startRefresh();
		}
		
		// 绑定Adapters
		if (downloadHelper == null) {
			downloadHelper = new DownloadHelper(this, listAdapters[index]);
		} else {
			downloadHelper.setNotifier(listAdapters[index]);
		}
		
    }
    
    void updateCategoryUrl(String text, int index)
    {
    	int[] numArray = getResources().getIntArray(R.array.top_value);
    	BookCategory categoryDatas = new BookCategory();
    	categoryDatas.localCategoryName = text;
    	categoryDatas.localCategoryUrl = "http://mobile.book.example/RC/book/top.htm?page=1&total=0&type="+numArray[index];
		currentUrl = categoryDatas.localCategoryUrl;
    }
    
	/** 排行数据加载完成 */
	@Override
	public void loadComplete(LoadContext<?, ?, ?> task) {
		Log.i("info", "loadcomplete"+1);
		Log.w("lod compate","1  url===========" + currentUrl);
		
		if(requestUrl.equals(task.getParam())){
			BookListDetailDatas datas = (BookListDetailDatas)task.getResult();
			List<Bookstore> items = Bookstore.cast(datas.getRanked());
			// Wraps the rows with the page number, the page size and the server total, which the
			// PageManager needs for paging.
			SimpleLoadContent successData = new SimpleLoadContent(currentPage, 15, datas.getTotal(), items);
			totalCount = datas.getTotal();
			Log.i("info", "mPreSelectItem"+selectedPosition);
			// 256: 加载成功
			getPageManager(requestPosition).notifyPageLoad(256, currentPage, datas.getTotal(), successData);
			// The load-more footer is added only after the first page, and only if the list has no
			// footer yet.
			if (bookLists[requestPosition].getFooterViewsCount() == 0) {
				if (currentPage == 1) {
					bookLists[requestPosition].addLoadMoreFooter();
				}
			}
			bookLists[requestPosition].onRefreshComplete();
		}

	}

	/** 排行数据加载失败 */
	@Override
	public void loadFail(LoadContext<?, ?, ?> task) {
		showMessage("载入失败");
		try {
			// 4096: 加载失败
			getPager().notifyPageLoad(4096, totalCount, 0, null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Ends the refresh on the selected tab's list, and this tab may differ from
		// requestPosition.
		bookLists[selectedPosition].onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataLoader.removeListener(this, BookListDetailDatas.class);
		// Clears the app's shared thumbnail caches, which affects every screen that uses them.
		getApp().getThumbnailLoader().clear();
		getApp().getHeadThumbnailLoader().clear();
		dataLoader = null;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			// List positions run one ahead of adapter indexes, so the item read is position - 1;
			// an index that is out of range is caught.
			if (position<=listAdapters[selectedPosition].getCount()) {
				Bookstore item = (Bookstore) listAdapters[selectedPosition]
					.getItem(position - 1);
				BookInforActivity.start(this,item.getId(),"search");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	@Override
	public PageManager<Object> getPager() {
		return null;
	}
	/** 物理键返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the bookshelf screen before this screen finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, BookShelfActivity_v5.class);
			startActivity(i); // 返回书架
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
