/*
 * Shows one book's details and lets the user open, buy or download it. onCreate registers this
 * activity with the app's shared BeanLoader before requestInfor starts the load, so loadComplete
 * receives the parsed BookInfor, fills the views and picks the download button's icon and handler
 * from shelf state, price and fee type. The static bookIntro set there is shared with getVip,
 * extractEpub, notifyDone and the progress methods, so they only work after a load has completed.
 * The chapter tab is fetched separately by MyAsyncTask. Download state reaches other screens as
 * broadcasts: progress throttled by sendPublish, and a final one from notifyDone.
 */
package com.tortemex.openbook.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.entity.BookInfor;
import com.tortemex.openbook.entity.BookRelation;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.Catalog;
import com.tortemex.openbook.entity.Catalog_Item;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.Encryptor;
import com.tortemex.openbook.util.EpubUtil;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PurePojoFiller;
import com.jaltavia.inject.ExtrasInjector;
import com.jaltavia.lang.Files;
import com.jaltavia.net.Downloader;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.ThumbnailLoader;
import com.renmevik.loader.service.HttpTextLoadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 图书信息页
 */
public class BookInforActivity extends IfengOpenBaseActivity implements LoadListener, View.OnClickListener ,Downloader.PublishCallBack {
    /**
     * Extra keys read back by injection into bookId and from; start() puts both.
     */
    public final static String EXTRA_BOOK_ID = "com.tortemex.openbook.bookid";// 图书的id
    public final static String EXTRA_FROM = "com.tortemex.openbook.from";

    private TextView bookPrice;
    private TextView bookStatus;

    @InjectView(id = R.id.all_inc)
    RelativeLayout all_inc;
    @InjectView(id = R.id.cover)
    ImageView headCover;

    @InjectView(id = R.id.cover00)
    LinearLayout headCover00;
    @InjectView(id = R.id.cover01)
    RelativeLayout headCover01;
    public static final int ISFREE = 0;
    public static final int ISALL_PAY = 2;
    public static final int IS_SERIAL = 1; // 1是连载，
    public String bookTypeString;

    private SimpleAdapter simpleAdapter;
    List<Catalog_Item> catalog_item_list ;
    @InjectView(id = R.id.mulu)
    ListView listview;
    @InjectView(id = R.id.bookIntroduces)
    TextView introduces;


    @InjectExtras(name = EXTRA_BOOK_ID)
    private String bookId = "";
    @InjectExtras(name = EXTRA_FROM)
    private String from = "";
    @InjectView(id = R.id.title_top)
    TextView title;
    @InjectView(id = R.id.rootView)
    ViewGroup rootView;

    @InjectView(id = R.id.back_chinese_btn)
    ImageView backView;
    @InjectView(id = R.id.bookshelf_btn)
    ImageView bookshelfView;

    @InjectView(id = R.id.book_comment_layout)
    LinearLayout commentLayout;// 图书的评论
    @InjectView(id = R.id.book_comment_layout_title)
    LinearLayout book_comment_layout_title;// 图书的评论

    @InjectView(id = R.id.other_book_layout)
    LinearLayout otherBookLayout;// 关联图书布局
    @InjectView(id = R.id.other_book_layout_title)
    LinearLayout other_book_layout_title;// 关联图书布局
    @InjectView(id = R.id.mulu_total)
    TextView total_mulu;// 图书的目录个数
    AccountHelper accounthelper;

    /**
     * Ids of books being processed, shared by every instance; notifyDone removes the finished id.
     */
    public static Vector<String> tasks = new Vector<String>();
    private DownloadHelper helper;
    @InjectView(id = R.id.download)
    ImageView download;

    /**
     * Static, so it holds the most recently loaded book across all instances and is null until the
     * first loadComplete.
     */
    public static BookInfor.BookIntro bookIntro;
    BeanLoader loader;
    public ThumbnailLoader thumbnailLoader;
    boolean isfirst;

    public static void start(final Context context, String id, String from) {
        Intent intent = new Intent(context, BookInforActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, id);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Rows for the chapter ListView, each keyed "name" and "isVip" to match setAdapters; rebuilt
     * by MyAsyncTask.onPostExecute.
     */
    List<Map<String, Object>> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.book_infos);
        // The footer is created here and added to the list before any adapter is set, so it shows
        // below the chapter rows once setAdapters runs.
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
        listview.addFooterView(loadMoreView); // 设置列表尾部视图
        bookPrice = (TextView) findViewById(R.id.bookPrice);
        bookStatus = (TextView) findViewById(R.id.bookStatus);

        // from is trimmed because it is concatenated as-is into the info request URL.
        if (from != null) {
            from = from.trim();
        }
        // The listener is registered before requestInfor so the BookInfor result cannot arrive
        // with no one listening; onDestroy removes it.
        loader = getIfengOpenApp().getBeanLoader();
        loader.addListener(this, BookInfor.class);
        requestInfor();

        backView.setOnClickListener(this);
        bookshelfView.setOnClickListener(this);
        headCover00.setOnClickListener(this);
        headCover01.setOnClickListener(this);

        helper = new DownloadHelper(this);
        accounthelper = this.getIfengOpenApp().getAccountHelper();

        Statistics.addRecord("DDC", "[type=book,id="+bookId+"]");
        // Opening the full catalog finishes this activity, so Back from CatalogActivity does not
        // come back here.
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadMoreButton.setText("加载更多章节");
                Intent it = new Intent(BookInforActivity.this, CatalogActivity.class);
                it.putExtra("bookid", bookId);
                startActivity(it);
                finish();
            }});
        // The chapter list stays hidden until headCover01 is tapped; the introduction is shown
        // first.
        listview.setVisibility(View.GONE);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Re-injecting the extras replaces bookId and from, so initView and requestInfor below
            // work on the new book.
            ExtrasInjector.inject(intent.getExtras(), this);
        }
        // Clears the previous book's related books, comments and download click handler before the
        // new result fills them again.
        initView();
        requestInfor();
    }

    /**
     * 请求图书的资讯
     */
    private void requestInfor() {
        // bookId and from go into the query unencoded; loadComplete or loadFail dismisses the
        // dialog shown below.
        String url = "http://mobile.book.example" + "/RC/book/bookInfo.htm?" +
                "id=" + bookId +
                "&from=" + from;
        loader.startLoading(new LoadContext<String, android.content.Context, Object>(url, this), BookInfor.class);
        getDefaultProgressDialog().show();
    }

    private void initView() {
        download.setOnClickListener(null);
        otherBookLayout.removeAllViews();
        commentLayout.removeAllViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps the shared loader from calling loadComplete on a destroyed
        // activity.
        loader.removeListener(this, BookInfor.class);
        loader = null;
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // not registered: the book is on the shelf, or its information never loaded
        }
    }

    @Override
    public void loadComplete(final LoadContext<?, ?, ?> context) {
        // The result is cast without a check, so a non-BookInfor result throws ClassCastException
        // here.
        BookInfor infor = (BookInfor) context.getResult();
        bookIntro = infor.getIntro();

        bookIntro.setBookPrice(infor.getIntro().getBookPrice());

        // Fills the views under rootView from bookIntro's fields, before the explicit setText
        // calls below.
        PurePojoFiller filler = new PurePojoFiller(rootView);

        filler.fillPOJO(bookIntro);

        String priceString = "";
        // 页面显示价格问题

        if (bookIntro.getBookPrice().equals("免费")) {
            priceString = bookIntro.getBookPrice();
        } else {
            priceString = bookIntro.getBookPrice();
        }
        bookPrice.setText(priceString);
        bookStatus.setText(bookIntro.getStatus());
        total_mulu.setText("目录（共"+bookIntro.getChapterCounts()+"章）");
        thumbnailLoader = getIfengOpenApp().getThumbnailLoader();
        // The cover is loaded asynchronously into headCover from the book's URL.
        thumbnailLoader.startLoading(new LoadContext(bookIntro.getBookURL(), headCover));

        introduces.setTextColor(-8355712);
        introduces.setTextSize(15);
        introduces.setMaxLines(20);
        introduces.setText(bookIntro.getBookIntroduce());

        // A separate preferences file per book, holding its fee type under the book id; commit
        // writes it synchronously.
        SharedPreferences share = getApplicationContext().getSharedPreferences("is_serializing"+bookIntro.getId(),MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putString(bookIntro.getId(), bookIntro.feeType);
        editor.commit();

        // Related books are shown only when the list is non-null and non-empty; otherwise their
        // title is hidden.
        if (bookIntro.getBookRelation() == null || bookIntro.getBookRelation().size() == 0) {
            other_book_layout_title.setVisibility(View.GONE);
        } else {
            other_book_layout_title.setVisibility(View.VISIBLE);
            // The adapter only builds the row views; each view is added straight into
            // otherBookLayout rather than a list.
            BooksAdapter relationAdapter = new BooksAdapter(BookRelation.cast(bookIntro.getBookRelation()), thumbnailLoader, false);
            for (int i = 0; i < relationAdapter.getCount(); i++) {
                // The loop index is copied to a final local so each click listener opens its own
                // related book.
                final int index = i;
                View view = relationAdapter.getView(i, null, other_book_layout_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the related book with the same from value as this page.
                        start(me, bookIntro.getBookRelation().get(index).getBooksRelationId(), from);
                    }
                });
                otherBookLayout.addView(view);
            }
        }

        // Shelf lookup by id: item is null when the book is not on the shelf, and isLocale tells
        // whether its content is on the device.
        BookShelfUtil util = new BookShelfUtil(me);
        BookShelfItem item = util.getBookItems().findItemById(BookShelfItem.ShelfType.book, bookId);
        // Paid-book branch: book type, a price Bookstore.isPayBook treats as paid, and no local
        // copy.
        if ("book".equals(bookIntro.getBookType()) &&
                Bookstore.isPayBook(bookIntro.getBookPrice()) &&
                (item == null || !item.isLocale())) {
            final Bookstore bookstore = new Bookstore();
            bookstore.setBookAuthor(bookIntro.getBookAuthor());
            bookstore.setBookUrl(bookIntro.getBookURL());
            bookstore.setBookIntroduce(bookIntro.getBookIntroduce());
            bookstore.setBookPrice(bookIntro.getBookPrice());
            bookstore.setId(bookIntro.getId());
            bookstore.setBookType(bookIntro.getBookType());
            bookstore.setBookname(bookIntro.getBookName());
            bookstore.setStatus(bookIntro.getStatus());
            bookstore.setFeeType(bookIntro.getFeeType());
            // Fee type "2": the button becomes a pay button handled on touch, and the receiver and
            // helper notifier follow this book at once.
            if(bookIntro.getFeeType().equals("2")){
                download.setImageResource(R.drawable.pay_icon_selector);
                download.setOnTouchListener(new BookstoreAdapter.PayHandler(bookstore));
                registerBoradcastReceiver();
                helper.setNotifier(download, BookShelfItem.ShelfType.book, bookId);
            } else if (bookIntro.getBookPrice().equals("3书币/千字") || bookIntro.getFeeType().equals("1")) {
                download.setImageResource(R.drawable.button_download);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isSDCardAvailable()) {
                            download.setImageResource(R.drawable.downloading);
                            // The receiver and notifier are registered only after a download has
                            // started, not when the page loads.
                            DownLoadService.start(me, bookId, bookIntro.getBookType(), bookIntro.getBookURL(), bookIntro.getBookName(), bookIntro.getBookPrice().equals("3书币/千字"));
                            registerBoradcastReceiver();
                            helper.setNotifier(download, BookShelfItem.ShelfType.book, bookId);
                        } else {
                            Toast.makeText(BookInforActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (item != null && item.isLocale()) {
            // A local copy exists, so the button opens it for reading on touch instead of
            // downloading.
            download.setImageResource(R.drawable.has_done);
            download.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
        } else {
            // Any other case downloads without payment; here the receiver and notifier are
            // registered as soon as the page loads.
            download.setImageResource(R.drawable.button_download);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isSDCardAvailable()) {
                        download.setImageResource(R.drawable.downloading);
                        DownLoadService.start(me, bookId, BookShelfItem.ShelfType.book.toString(), bookIntro.getBookURL(), bookIntro.getBookName());
                    } else {
                        Toast.makeText(BookInforActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Without this registration, onDestroy's unregisterReceiver throws, which the catch
            // there absorbs.
            registerBoradcastReceiver();
            helper.setNotifier(download, BookShelfItem.ShelfType.book, bookId);
        }

        getDefaultProgressDialog().dismiss();
    }

    /**
     * True only for the per-thousand-characters price; throws NullPointerException if no book has
     * loaded yet.
     */
    public static boolean getVip() {
        return bookIntro.getBookPrice().equals("3书币/千字");
    }

    /**
     * Listens for the plain actions "1" and "2"; mBroadcastReceiver swaps the download icon for
     * each.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("1");
        myIntentFilter.addAction("2");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action "1" shows the downloading icon and "2" restores the download icon; any other
            // action is ignored.
            if (action.equals("1")) {
                download.setImageResource(R.drawable.downloading);
            } else if (action.equals("2")) {
                download.setImageResource(R.drawable.button_download);
            }
        }

    };

    /**
     * Builds the local path from the type's string form and the id, e.g. a book with id 123 gives
     * EPUB_FOLDER + "/book_123.epub".
     */
    private String getEpubTarget(String bookId, BookShelfItem.ShelfType type) {
        return new StringBuilder(Constant.EPUB_FOLDER).append("/").
                append(type).
                append("_").
                append(bookId).
                append(".epub").toString();
    }

    /**
     * Albums and magazines are only unpacked; books are decrypted in place, then unpacked with
     * progress, and only the book case passes a chapter count on to notifyDone.
     */
    private void extractEpub(String epubTarget, BookShelfItem.ShelfType type) throws IOException {
        switch (type) {
            case album:
                EpubUtil.extractMagEpub(new File(epubTarget), EpubUtil.HINT_ALBUM);
                notifyDone(bookIntro.getId(), bookIntro.getBookType().toString(), 1);
                break;
            case magazine:
                EpubUtil.extractMagEpub(new File(epubTarget), EpubUtil.HINT_MAGAZINE);
                notifyDone(bookIntro.getId(), bookIntro.getBookType().toString(), 1);
                break;
            case book:
                // Decryption rewrites the file before extraction reads it, so this order is
                // required.
                Encryptor.decryptFile(new File(epubTarget), "BOOK_KEY_PLACEHOLDER".getBytes());
                // Reports 85 percent once decryption is done, after the download's share, which
                // publish scales to at most 80.
                sendPublish(85);
                // The extraction callback routes its percentages through sendPublish, so the same
                // step and 95 percent cap apply.
                EpubDatas epubDatas = EpubUtil.extractEpub(getApplicationContext(), new File(epubTarget), EpubUtil.HINT_OPENBOOK,
                        new EpubUtil.ExtractCallBack() {
                            @Override
                            public void publish(int percent) {
                                sendPublish(percent);
                            }
                        }, bookIntro.getId());
                notifyDone(bookIntro.getId(), bookIntro.getBookType().toString(), 1, epubDatas);
                break;
        }
        // Reached only when extraction did not throw; the .epub is then deleted, leaving just the
        // extracted content.
        Files.deleteFile(new File(epubTarget));
    }

    private void notifyDone(String id, String type, int success) {
        notifyDone(id, type, success, null);
    }

    /**
     * Removes the id from tasks, then broadcasts the result with the book's type and id; the
     * chapter count is added only when extraction data is given.
     */
    private void notifyDone(String id, String type, int success, EpubDatas epubDatas) {
        tasks.remove(id);
        Intent intent = new Intent();
        intent.setAction("action.com.ifeng.openbook.download_done");
        intent.putExtra("extra.book.type", type);
        intent.putExtra("extra.book.id", id);
        intent.putExtra("extra.book.down_result", success);
        // Album and magazine results come through the three-argument overload with null, so they
        // carry no length extra.
        if (epubDatas != null) {
            intent.putExtra("extra.book.down_length", epubDatas.getChaptersSize());
        }
        sendBroadcast(intent);
    }

    @Override
    public void loadFail(final LoadContext<?, ?, ?> context) {
        // The dialog shown by requestInfor is also dismissed on failure.
        showMessage("加载失败");
        getDefaultProgressDialog().dismiss();
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but each view matches at most one of them.
        if (v == backView) {
            this.finish();
        }
        if (v == bookshelfView) {
            Intent intent = new Intent(this, BookShelfActivity.class);
            startActivity(intent);
            ActivitysManager.addActivity(this);
        }
        if (v == headCover00) {
            listview.setVisibility(View.GONE);
            introduces.setVisibility(View.VISIBLE);
        }
        // Switches to the chapter list and shows the dialog, which MyAsyncTask.onPostExecute
        // dismisses after fetching.
        if (v == headCover01) {
            introduces.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            all_inc.setVisibility(View.VISIBLE);
            getDefaultProgressDialog().show();
            // Reuses the rows already in list only when catalog_item_list holds items; otherwise
            // the first chapter page is fetched again.
            if(catalog_item_list != null && catalog_item_list.size() > 0){
                setAdapters(list);
            }else{
                new MyAsyncTask().execute();
            }

        }
    }

    /**
     * Maps each row's "name" to the chapter text view and "isVip" to the free/VIP marker; a new
     * adapter replaces the old one each call.
     */
    public void setAdapters(List<Map<String, Object>> list){
        simpleAdapter = new SimpleAdapter(this, list,
                R.layout.mulu_item,
                new String[]{"name","isVip" },
                new int[]{R.id.mulu_item_text, R.id.isfree_text});
        listview.setAdapter(simpleAdapter);
    }


    /**
     * For books the download fills only four fifths of the bar, leaving room for decryption and
     * extraction; integer division first drops to a multiple of 5, e.g. 47 becomes 47/5*4 = 36.
     * Other types pass percent unchanged.
     */
    @Override
    public boolean publish(long downSize, long fullSize, int percent) {
        // 图书的下载只占总进度的五分之四
        sendPublish(BookShelfItem.ShelfType.book.name().equals(bookIntro.getBookType()) ? percent / 5 * 4 : percent);
        return false;
    }

    /**
     * Last percent broadcast; starting at -1 means 0 is skipped (step 1) and 1 is the first value
     * sent.
     */
    private int latestPercent = -1;
    /**
     * Minimum rise, in percent, between two progress broadcasts.
     */
    final int dx = 2;

    /**
     * Broadcasts progress only when it has risen by at least dx since the last one and is at most
     * 95, e.g. after 40, 41 is dropped and 42 is sent. latestPercent is never lowered, so smaller
     * values are ignored.
     */
    private boolean sendPublish(int percent) {
        if (percent <= 95 && percent - latestPercent >= dx) {
            latestPercent = percent;
            Intent intent = new Intent();
            intent.setAction("action.com.ifeng.openbook.publish_progress");
            intent.putExtra("extra.book.id", bookIntro.getId());
            intent.putExtra("extra.book.progres", percent);
            intent.putExtra("extra.book.type", bookIntro.getBookType());
            sendBroadcast(intent);
        }
        return false;
    }

    int total = 0;
    int pageSum = 1;
    int type = 0;
    int loadNo = 0;
    private Button loadMoreButton;
    private View loadMoreView;
    private Handler handler = new Handler();
    /**
     * Loads a URL and parses the response with the catalog parser; MyAsyncTask calls load off the
     * UI thread.
     */
    HttpTextLoadService<Catalog> catalog = new HttpTextLoadService<Catalog>(Parsers.getCatalogParser());

    /**
     * Fetches the first chapter page in the background, then builds rows and sets the adapter on
     * the UI thread.
     */
    private class MyAsyncTask extends AsyncTask<String, Object, Catalog> {
        @Override
        protected Catalog doInBackground(String... params) {
            // Always asks for page 1 with total=0; later pages are left to CatalogActivity.
            String url = "http://mobile.book.example" + "/RC/book/chapter.htm?" + "id=" + bookId+"&total=0&page=1";
            return catalog.load(url);
        }

        @Override
        protected void onPostExecute(Catalog result) {
            // Both lists are replaced even when the fetch fails; then they stay empty and no
            // adapter is set.
            catalog_item_list = new ArrayList<Catalog_Item>();
            list = new ArrayList<Map<String, Object>>();
            if (result != null) {
                // Integer.valueOf throws NumberFormatException if the total is not a decimal
                // integer.
                total = Integer.valueOf(result.getTotal());
                for (Catalog_Item item : result.getchapters()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", item.getName());
                    map.put("isVip", item.getIsVip());
                    list.add(map);
                }
                // The dialog is dismissed below whether or not the result was null.
                setAdapters(list);
            } else {
                Log.i("info", "Error");

            }
            getDefaultProgressDialog().dismiss();
        }
    }

}
