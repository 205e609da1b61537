/*
 * Searches books by keyword and shows the results in a paged list. The search button builds a base
 * URL holding the encoded key and binds a new PageManager to the list. The pager calls loadPage
 * for each page; loadPage swaps in the page number and starts the shared BeanLoader. This activity
 * is registered as the loader's listener for BookListDetailDatas from onCreate to onDestroy.
 * loadComplete and loadFail hand each outcome back to the pager, tagged with loadNo. onResume can
 * also start a search from a keyword passed in the intent.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.UrlUtils;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends IfengOpenBaseActivity implements View.OnClickListener, LoadListener,PageLoader<Object>,AdapterView.OnItemClickListener {

	@InjectView(id=R.id.text_search) EditText text;
	@InjectView(id=R.id.btn_search) Button search;
	@InjectView(id=R.id.search_book_list)BookStoreList bookList;
	@InjectView(id=R.id.search_content_layout)LinearLayout searchContentLayout;
	@InjectView(id=R.id.search_content_title)TextView searchContentTitle;
	@InjectView(id=R.id.search_image)ImageView searchImage;
	
	
	BeanLoader loader;
	/**
	 * Stays null until the first search. onResume then shows the idle image instead of the list.
	 */
	public String url;
	BooksAdapter booksAdapter;
	PageManager<Object> pageManager;
	       /**
	        * Page number most recently passed to loadPage. Both load callbacks report their result
	        * under this number.
	        */
	       int loadNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		
		search.setOnClickListener(this);
		loader= getIfengOpenApp().getBeanLoader();
		loader.addListener(this, BookListDetailDatas.class);
	
	}
	
	@Override
	public void onClick(View v) {
		
		if(v==search){
			String key= text.getText().toString();
			// Starts at page 1 with total 0. loadPage later replaces page and keeps key and total.
			// The one-argument URLEncoder.encode uses the platform default charset.
			url="http://mobile.book.example/RC/book/search.htm?page=1&total=0&key="+URLEncoder.encode(key);	
			searchImage.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.GONE);
			bookList.setVisibility(View.VISIBLE);
			final InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
			searchResult(url);
		}
	}

	

	public void searchResult(String url) {
		booksAdapter=new BooksAdapter(new ArrayList<Bookstore>(),
				getIfengOpenApp().getThumbnailLoader(),true);
		bookList.setOnItemClickListener(this);
		bookList.setAdapter(booksAdapter);
        // Clearing the field makes getPager build a new PageManager, so paging starts over for the
        // new keyword.
        pageManager=null;
		bookList.bindPageManager(this.getPager());
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	text.clearFocus();
		if (url == null) {
			searchImage.setVisibility(View.VISIBLE);
			searchContentLayout.setVisibility(View.GONE);
			bookList.setVisibility(View.GONE);
		}
		// the keyword page (BookSearchKeyActivity) hands on the keyword to search for
		String key = getIntent().getStringExtra("search_book");
		if (key != null) {
			// The extra is removed before searching, so a later resume does not repeat the search.
			// onClick(search) then follows the same path as a button press.
			getIntent().removeExtra("search_book");
			text.setText(key);
			onClick(search);
		}
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		loader.removeListener(this, BookListDetailDatas.class);
		loader=null;
	}

	@Override
	public PageManager<Object> getPager() {
		if(pageManager==null){
		// Page size 15 here matches the 15 used in loadComplete and getSize.
		pageManager=new PageManager<Object>(this,15);
		}
		return pageManager;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		BookListDetailDatas datas= (BookListDetailDatas) context.getResult();
		List<Bookstore> listData= Bookstore.cast(datas.getRanked());
		searchContentLayout.setVisibility(View.VISIBLE);
		searchContentTitle.setText("共搜索到"+getSize(datas.getTotal(),listData)+"个");
		
		// Wraps the page number, page size 15, the reported total and this page's books for the
		// pager.
		SimpleLoadContent<List<Bookstore>> content=new SimpleLoadContent<List<Bookstore>>(loadNo,15,datas.getTotal(),listData);
		// 256: page loaded
		getPager().notifyPageLoad(256,loadNo, datas.getTotal(), content);
	}

	
	private String getSize(int total,List<Bookstore> listData) {
        int size = listData.size();
        // Counts 15 results for each page before the last, plus this page's size. For example,
        // total 3 with 7 books gives 2*15+7 = 37. A total of 0 yields just the size.
        int t = total == 0 ? 0 : (total - 1) * 15;
        return size + t +"";
		
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("载入失败");
		// 4096: page load failed
		getPager().notifyPageLoad(4096,loadNo, 0, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter's item count are ignored, so only real book rows open
        // BookInforActivity.
        if(position+1<=booksAdapter.getCount()){
        	Bookstore selected=(Bookstore) booksAdapter.getItem(position);
        	BookInforActivity.start(this, selected.getId(),"search");
        	}
	}

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		
		// Rebuilds the URL from its parsed query map. Only page changes, so the keyword and other
		// parameters carry over to every page.
		HashMap<String,String> queries=UrlUtils.getQueries(url);
		this.loadNo=pageNo;
		queries.put("page",pageNo+"");
		String myUrl=UrlUtils.setQueries(url, queries);
		loader.startLoading(new LoadContext<String,Context,Object>(myUrl,this), BookListDetailDatas.class);
		return false;
	}

}
