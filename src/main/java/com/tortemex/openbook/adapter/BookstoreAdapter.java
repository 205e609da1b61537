/*
 * Flattens a set of named book categories into one sectioned list, where each category becomes a
 * header row followed by one row per Bookstore entry. The constructor works out each section's row
 * count in sizes. getItemViewType, getItemCategory and getItem walk those running totals to map a
 * flat position back to a section and an index within it. getView binds headers with their more
 * buttons, and binds items with cover loading and a divider that depends on isLastItem, which
 * getItem sets for the same row just before. The nested touch handlers open a reader, start a
 * download or open payment for a single shelf item or book.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.activity.AlbumReadActivity;
import com.tortemex.openbook.activity.DetailActivity;
import com.tortemex.openbook.activity.LoginRegisterActivity;
import com.tortemex.openbook.activity.PayActivity;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.util.BookShelfUtil;
import com.jaltavia.form.PurePojoFiller;
import com.jaltavia.view.PageListView;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookstoreAdapter extends BaseAdapter implements PageListView.PageAdapter<Object> {
    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, which is why getViewTypeCount returns 2.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Section titles in display order; each one must be a key in datas.
     */
    ArrayList<String> category = new ArrayList<String>();

    Map<String, List<Bookstore>> datas = new HashMap<String, List<Bookstore>>();

    /**
     * One entry per category: that category's item count plus one for its header row, e.g. a
     * category with 2 books contributes 3.
     */
    ArrayList<Integer> sizes = new ArrayList<Integer>();

    /**
     * Total number of rows, the sum of sizes; set only in the constructor.
     */
    int count = 0;

    ThumbnailLoader loader;

    OnMoreClickedListener listener;

    /**
     * Set by getItem as a side effect: true when the row just fetched is the last one in its
     * category. getView reads it right after its own getItem call to decide on the divider.
     */
    private Boolean isLastItem = false;

    SharedPreferences share=null;

    private WebView webView;
    public Boolean isShowMore;
    public static boolean isVip;
    /**
     * Static, so it is shared by every adapter instance; getItem overwrites it with the price of
     * the item fetched most recently, and the constructor resets it to null.
     */
    public static String hasVip=null;

    public Context context;

    BookShelfUtil util;

    /**
     * Handlers capture the listener when a header row is bound, so a listener set later only
     * reaches rows bound after that.
     */
    public void setOnMoreClickedListener(OnMoreClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Every category must map to a non-null list in datas, since its size is read here. The lists
     * are held, not copied, but sizes and count are computed only here, so items added to them
     * later are not counted.
     */
    public BookstoreAdapter(Context context, ThumbnailLoader loader,
                            ArrayList<String> category, Map<String, List<Bookstore>> datas, Boolean isShowMore) {
        super();

        hasVip = null;
        this.context = context;
        this.loader = loader;
        this.category = category;
        this.datas = datas;
        this.isShowMore = isShowMore;

        // Example: category A with 2 books and B with 3 give sizes [3, 4] and count 7, laid out as
        // header A, two items, header B, three items.
        for (String cate : category) {
            List<Bookstore> list = datas.get(cate);
            count += list.size();

            count++;
            sizes.add(list.size() + 1);
        }

        util = new BookShelfUtil(context);

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_CATEGORY;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the first header; the loop below only detects the headers that
        // begin later sections.
        if (position == 0) {
            return TYPE_CATEGORY;
        } else {
            // k is the running total of rows through section i, which is also the position of the
            // next section's header. With sizes [3, 4], position 3 gives k=3, equal, so a header;
            // position 2 gives k=3 > 2, an item; position 6 passes k=3 and stops at k=7 > 6, an
            // item.
            int k = 0;
            for (int i = 0; i < sizes.size(); i++) {
                k += sizes.get(i);
                if (position == k) {
                    return TYPE_CATEGORY;
                }
                if (k > position) {
                    return TYPE_ITEM;
                }
            }
            return TYPE_ITEM;
        }
    }

    /**
     * Returns the title of the section that holds position, found as the first section whose
     * running total exceeds it; position must be below getCount().
     */
    public String getItemCategory(int position) {
        int k = 0;

        int i = 0;
        for (i = 0; i < sizes.size(); i++) {
            k += sizes.get(i);
            if (k > position) {
                break;
            }
        }
        return category.get(i);
    }

    /**
     * Returns the category title String for a header row and the Bookstore for an item row, and as
     * a side effect updates isLastItem and hasVip for item rows.
     */
    @Override
    public Object getItem(int position) {
        int k = 0;

        int i = 0;
        for (i = 0; i < sizes.size(); i++) {
            k += sizes.get(i);
            if (k > position) {
                break;
            }
        }

        // j is the index within the section, or -1 for the header. With sizes [3, 4] and position
        // 5, the loop stops at i=1, k=7, so j = 4 - 2 - 1 = 1, the second book of B; position 3
        // gives j = 4 - 4 - 1 = -1, B's title.
        int j = (k > position) ? sizes.get(i) - (k - position) - 1 : -1;

        if (j == -1) {
            return category.get(i);
        } else {
            List<Bookstore> list = datas.get(category.get(i));

            // Compared against the row's own section list, so the flag marks the last book of each
            // section, not only of the whole list.
            if (j + 1 == list.size()) {
                isLastItem = true;
            }else {
                isLastItem = false;
            }
            // An empty price stores the book id under "is_serializing" with the value "chapterid";
            // a placeholder row (a list still loading) has no price and stores nothing.
            hasVip=list.get(j).getBookPrice();
            // This preference write runs on every fetch of such a row, including each getView
            // bind, and commit writes synchronously.
            if ("".equals(hasVip)){
                share =context.getSharedPreferences("is_serializing",0);

                SharedPreferences.Editor editor = share.edit();
                editor.putString(list.get(j).getId(), "chapterid");
                editor.commit();
            }


            return list.get(j);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only redraws rows; section sizes and count stay as the constructor computed them.
     */
    public void updateDatas() {
        notifyDataSetChanged();
    }

    @Override
    public void addPage(Object content) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows inflate section_item and item rows inflate bookstore_item; ListView only
        // hands back a recycled convertView of the same view type.
        int type = getItemViewType(position);
        View view = null;
        if (type == TYPE_CATEGORY) {

            String title = getItem(position).toString();

            if (convertView == null) {
                LayoutInflater factory = LayoutInflater
                        .from(parent.getContext());

                convertView = factory.inflate(R.layout.section_item, null);
            }

            LinearLayout moreLayout = (LinearLayout) convertView.findViewById(R.id.bookstore_index_top_id);
            ImageView book = (ImageView) convertView.findViewById(R.id.bookstore_top_book);
            ImageView albul = (ImageView) convertView.findViewById(R.id.bookstore_top_album);
            // Only the section with this exact title shows the two top shortcut images, which
            // report fixed category strings to the listener instead of the section title. Every
            // other header hides them, which also clears them from a recycled view.
            if ("图书精选".equals(title)) {
                moreLayout.setVisibility(View.VISIBLE);
                book.setOnClickListener(new MoreHandler(listener, "图书精选"));
                albul.setOnClickListener(new MoreHandler(listener, "画报精选"));
            } else {
                moreLayout.setVisibility(View.GONE);
            }


            TextView textView = (TextView) convertView.findViewById(R.id.title);
            textView.setText(title);
            ImageView more = (ImageView) convertView.findViewById(R.id.more);
            // A new MoreHandler is attached on each bind, so the button always reports the title
            // this view currently shows.
            more.setOnClickListener(new MoreHandler(listener, title));
            // The more button is shown or hidden for every header alike, according to the flag
            // given at construction.
            if (isShowMore) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
            view = convertView;

        } else if (type == TYPE_ITEM) {
            if (convertView == null) {
                LayoutInflater factory = LayoutInflater
                        .from(parent.getContext());
                convertView = factory.inflate(R.layout.bookstore_item, null);
            }

            PurePojoFiller filler = new PurePojoFiller(convertView);
            // getItem must run here, before the isLastItem check below, because it sets that flag
            // for this position.
            Bookstore object = (Bookstore) getItem(position);

            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.progressRelative);

            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            RelativeLayout bookStoreItemLayoyt = (RelativeLayout) convertView.findViewById(R.id.bookstore_item_id);

            //重新加载
            TextView loadFailTextView = (TextView) convertView.findViewById(R.id.loadfail);

            //作者
            TextView authorContent = (TextView) convertView.findViewById(R.id.bookAuthor);
            //作者标题
            TextView authorTitle = (TextView) convertView.findViewById(R.id.bookAuthorTitle);

            TextView intro = (TextView) convertView.findViewById(R.id.bookIntroduce);

            //处理书籍与画报的差异
            if("book".equals(object.getBookType())){
                authorContent.setVisibility(View.VISIBLE);
                authorTitle.setVisibility(View.VISIBLE);
            }else{
                authorContent.setVisibility(View.GONE);
                authorTitle.setVisibility(View.GONE);
            }

            // A row flagged isLoad shows the status panel instead of book content: the failure
            // text when loadFail is set, otherwise the spinner.
            if (object != null && object.isLoad) {
                    if (object.loadFail){
                        //加载失败
                        loadFailTextView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }else{
                        loadFailTextView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    relativeLayout.setVisibility(View.VISIBLE);
                    bookStoreItemLayoyt.setVisibility(View.GONE);
            } else {
                // Every view the status branch changes is reset here, because this row view may be
                // recycled from a status row.
                loadFailTextView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                bookStoreItemLayoyt.setVisibility(View.VISIBLE);

                filler.fillPOJO(object);

                intro.setTextSize(12);
                intro.setMaxLines(2);
                intro.setText(object.getBookIntroduce());
                ImageView image = (ImageView) convertView
                        .findViewById(R.id.cover00);

                View line = convertView.findViewById(R.id.line);

                // Hides the divider under the last book of each section, using the flag getItem
                // set above.
                if (isLastItem) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

                // Starts an asynchronous cover load into this row's image view.
                loader.startLoading(new LoadContext(object.getBookUrl(), image));

                // valueOf needs the book type to be exactly the name of a ShelfType constant;
                // otherwise it throws IllegalArgumentException.
                util.getBookItems()
                        .findItemById(
                                BookShelfItem.ShelfType.valueOf(object.getBookType()),
                                object.getId());

            }
            view = convertView;
        }
        return view;

    }


    /**
     * Receives the tapped view and the category string bound to it.
     */
    public interface OnMoreClickedListener {
        void onMoreClicked(View view, String category);
    }

    /**
     * Binds one category string to a click; it does nothing when no listener was set.
     */
    private static class MoreHandler implements View.OnClickListener {
        final String category;
        OnMoreClickedListener listener;

        public MoreHandler(OnMoreClickedListener listener, String category) {
            this.listener = listener;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMoreClicked(v, category);
            }
        }
    }

    /**
     * Opens a shelf item on touch down rather than on release: album items go to AlbumReadActivity
     * with id and path extras, and any other type goes through DetailActivity.start with path,
     * format, hint and id. Returning true consumes every event of the gesture, so no click
     * listener on the view fires.
     */
    public static class ReadHandler implements View.OnTouchListener {
        private BookShelfItem item;

        public ReadHandler(BookShelfItem item) {
            this.item = item;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String id = item.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if ((BookShelfItem.ShelfType.album.equals(item.getShelfType()))) {
                        Intent intent = new Intent(v.getContext(), AlbumReadActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("path", item.getPath());
                        v.getContext().startActivity(intent);
                    } else {

                    DetailActivity.start(v.getContext(), item.getPath(), item.getFormat(), item.getHint(), item.getId());

                }
                    break;
            }
            return true;
        }

    }

    /**
     * Opens items on touch down in the same way as ReadHandler.
     */
    public static class ReadClickHandler implements View.OnTouchListener {

        private BookShelfItem item;

        public ReadClickHandler(BookShelfItem item) {
            this.item = item;
        }

        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String id = item.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if ((BookShelfItem.ShelfType.album.equals(item.getShelfType()))) {
                        Intent intent = new Intent(v.getContext(), AlbumReadActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("path", item.getPath());
                        v.getContext().startActivity(intent);
                    } else {
                        DetailActivity.start(v.getContext(), item.getPath(), item.getFormat(), item.getHint(), item.getId());
                    }
                    break;
            }
            return true;
        }


    }

    /**
     * Shows the view as selected while it is pressed, starts the download on release and only
     * clears the selection on cancel. The release starts the download wherever the finger is
     * lifted, since the up position is not checked.
     */
    public static class DownHandler implements View.OnTouchListener {

        private Bookstore bookstore;

        public DownHandler(Bookstore bookstore) {
            this.bookstore = bookstore;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_UP:

                    // The last argument is true only when the price equals that exact literal, so
                    // the price must not be null.
                    DownLoadService.start(v.getContext(), bookstore.getId(),
                            bookstore.getBookType(), bookstore.getBookUrl(),
                            bookstore.getBookname(),
                            bookstore.getBookPrice().equals("3书币/千字"));

                    v.setSelected(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setSelected(false);
                    break;
            }

            return true;
        }

    }

    public static class PayHandler implements View.OnTouchListener {

        private Bookstore bookstore;

        public PayHandler(Bookstore bookstore) {
            this.bookstore = bookstore;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // The view's context must be an IfengOpenBaseActivity, since it is cast here.
                    IfengOpenBaseActivity talkingDataActivity = (IfengOpenBaseActivity) v.getContext();
                    // When not logged in, a toast is shown and login opens with the book so the
                    // purchase can continue; the selection is cleared here because the break skips
                    // the reset below.
                    if (!talkingDataActivity.getIfengOpenApp().getAccountHelper().isLogined()) {
                        Toast.makeText(v.getContext(), "登陆后才可购买书籍", Toast.LENGTH_SHORT).show();
                        LoginRegisterActivity.startForPay(v.getContext(), bookstore);
                        v.setSelected(false);
                        break;
                    } else {
                        // A book whose id is already in the download service's tasks gets no
                        // payment screen; otherwise the Bookstore goes to PayActivity as a
                        // Serializable extra under "bookstore".
                        if (!DownLoadService.tasks.contains(bookstore.getId())) {
                            Intent intent = new Intent(v.getContext(), PayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bookstore", bookstore);
                            intent.putExtras(bundle);
                            v.getContext().startActivity(intent);
                        }
                    }
                    v.setSelected(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setSelected(false);
                    break;
            }

            return true;
        }

    }
}
