/*
 * Feeds a bookshelf grid from a caller-owned Vector of BFBook rows. Rows of layout type 0 are
 * bound as a book cover with a title, an update badge and a delete checkbox. Any other type
 * becomes an add-book tile, inflated from the layout id stored at that index by addViewType.
 * Clicks and long presses mostly send numbered messages to the owner's Handler, or call
 * checkAndOpenBook, which passes the cover's window position to BookShelfFragment for the opening
 * animation. Static flags in Constants gate these actions, and deleList is kept in step with each
 * book's checked state while delete mode is on.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolia.and_reader.QiYouChapterDownloader;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.FileUtils;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.fragment.bookopen.BookUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookstoreDetailActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.youku.tv.app.downloadcomponent.DownloadService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

public class BookShelfAdapter extends BaseAdapter {
    /**
     * Layout resource ids indexed by view type; its size is also the view type count, so entries
     * must be added before the list is shown.
     */
    private ArrayList<Integer> viewTypes = new ArrayList<Integer>();
    /**
     * 所有书籍列表
     */
    public Vector<BFBook> vlist;
    /**
     * Same list object the caller passed in; in delete mode the click listener adds and removes
     * books here, so the caller sees the selection without a copy.
     */
    public ArrayList<BFBook> deleList;
    /**
     * Set only through setIsShowDelete; decides whether every book row shows its select box and
     * whether a click toggles selection instead of opening.
     */
    private boolean isShowDelete;
    private boolean bookchecked = false;
    public Context context;
    public DBAdapter dbadapter;
    public Handler handler;
    /**
     * Overwritten on each getView call; listeners capture the row's own book through rowBook or
     * BookClickListener, so this field should not be read from callbacks.
     */
    private BFBook book;
    public static boolean isMove = false;
    private ViewHoler holder;
    private ImageView lastBook;
    /**
     * Holds the most recently inflated add-book tile so that showAddBook and the long-press
     * handler can show or hide it from outside getView.
     */
    private ViewGroup addbookview;

    /**
     * 构造
     *
     * @param handler  : 消息处理
     * @param context  :上下文
     * @param vlist    : 书籍列表
     * @param deleList : 待删除书籍列表
     */
    public BookShelfAdapter(Handler handler, Context context, Vector<BFBook> vlist,
                            ArrayList<BFBook> deleList) {
        this.handler = handler;
        this.context = context;
        this.vlist = vlist;
        this.deleList = deleList;
        // One DBAdapter per adapter, shared by all sort-id threads started in getView, which
        // synchronize on it.
        dbadapter = new DBAdapter(context);
    }

    /**
     * Each book carries its own layout type; Android requires the value to be below
     * getViewTypeCount, so every type in use needs a matching addViewType entry.
     */
    public int getItemViewType(int position) {
        return vlist.get(position).getLayoutType();
    }

    public int getViewTypeCount() {
        // With no registered types this still reports 1, because BaseAdapter must have at least
        // one view type.
        return viewTypes.size() == 0 ? 1 : viewTypes.size();
    }

    /**
     * Order matters: the entry's index is the type number, so the second call registers type 1,
     * and a book whose getLayoutType is 1 inflates that layout.
     */
    public void addViewType(int viewType) {
        viewTypes.add(viewType);
    }

    @Override
    public int getCount() {
        return vlist == null ? 0 : vlist.size();
    }

    @Override
    public Object getItem(int position) {
        return vlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Type 0 is the only branch that binds book data; every other type is the add-book tile.
        if (type == 0) {
            holder = new ViewHoler();
            book = vlist.get(position);
            final BFBook rowBook = book;
            // Each bind of a book row starts a thread that stores position - 1 as the book's sort
            // id, so the row at position 3 gets sort id 2; binding the same row again rewrites the
            // same value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Several binds can run at once, so open and update are serialized on the
                    // shared DBAdapter.
                    synchronized (dbadapter) {
                        dbadapter.open();
                        dbadapter.UpDateSortId(rowBook.getArticleid(), position - 1);
                    }
                }
            }).start();
            // A fresh layout is inflated only when nothing is recycled; otherwise the holder
            // stored in the tag is reused and all fields below are reset, since a recycled view
            // may still show another book.
            if (convertView == null) {
                holder.v = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.bookshelf_itemnew, null);
                doset(holder, holder.v);
                convertView = holder.v;
                convertView.setTag(holder);
            } else {
                holder = (ViewHoler) convertView.getTag();
            }

            holder.u1.setVisibility(View.GONE);
            if (book.getIsUp() == 1) {
                holder.u1.setVisibility(View.VISIBLE);
            }
            holder.btn1.setVisibility(View.VISIBLE);
            // Called for every bound book; its return value is not used here.
            DownloadService.getInstance().getDownloadResult(book.getArticleid());
            // Covers are decoded once and cached on the BFBook through setBookDrawable, so later
            // binds skip the file read.
            if (book.getBookDrawable() != null) {
                holder.btn1.setBackgroundDrawable(book.getBookDrawable());
            } else if (book.getImgFile() != null && !"".equals(book.getImgFile())
                    && (new File(book.getImgFile())).exists()) {
                try {
                    // The stream is closed in the inner finally whether or not decoding succeeds;
                    // a missing file falls back to the default cover.
                    InputStream in = context.getContentResolver()
                            .openInputStream(Uri.fromFile(new File(book.getImgFile())));
                    try {
                        Drawable d = Drawable.createFromStream(in, null);
                        book.setBookDrawable(d);
                        holder.btn1.setBackgroundDrawable(d);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (FileNotFoundException e) {
                    holder.btn1.setBackgroundResource(R.drawable.default_book_image);
                    LogUtils.error(e.getMessage(), e);
                }
            } else {
                // With no usable cover file, the default image is shown and the title view is made
                // visible so the book can still be identified.
                holder.btn1.setBackgroundResource(R.drawable.default_book_image);
                holder.tx1.setVisibility(View.VISIBLE);
            }

            holder.tx1.setText(book.getTitle());
            book.getIsdelete();
            holder.yly1.setVisibility(View.VISIBLE);
            /**
             * 删除标志
             */
            if (this.isShowDelete) {
                holder.book_select.setVisibility(View.VISIBLE);
            } else {
                holder.book_select.setVisibility(View.INVISIBLE);
            }
            /**
             * 选择框
             */
            if (!book.isChecked()) {
                holder.book_select.setImageResource(R.drawable.bookshelf_noselect);
            } else {
                holder.book_select.setImageResource(R.drawable.book_selecked);
            }
            // Always returns true, so a long press never also fires the click listener; the
            // handler gets message 361 only when no menu is shown, no batch move is running and no
            // book is open.
            holder.btn1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    /* 菜单未显示、未批量移动且没有打开的书籍时，长按隐藏加书布局并通知handler */
                    if (!com.pelvolia.book.common.Constants.isShowMenu
                            && !com.pelvolia.book.common.Constants.isMoveMore
                            && !com.pelvolia.book.common.Constants.isHasBookOpen) {
                        if (addbookview != null)
                            addbookview.setVisibility(View.GONE);
                        Message msg = new Message();
                        msg.what = 361;
                        handler.sendMessage(msg);
                    }
                    return true;
                }
            });
            // A new listener is attached on every bind so that a recycled view always opens the
            // book now at this position.
            holder.btn1.setOnClickListener(new BookClickListener(book, position, holder.btn1));

        }
        /**
         * 多布局最后项显示为加书布局
         */
        else {
            // The tile is built only once per view; a recycled tile is returned as it is, keeping
            // its click listener and its visibility.
            if (convertView == null) {
                addbookview = (ViewGroup) LayoutInflater.from(context).inflate(
                        viewTypes.get(type), null);
                lastBook = (ImageView) addbookview.findViewById(R.id.ivAddBook);
                lastBook.setVisibility(View.VISIBLE);
                // Tapping the add-book image starts BookstoreDetailActivity from the adapter's
                // context.
                lastBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(context, BookstoreDetailActivity.class);
                        context.startActivity(it);
                    }
                });

                convertView = addbookview;
                convertView.setTag(lastBook);
            }
        }

        return convertView;
    }

    /**
     * Holds the book, position and cover view of one row at bind time and turns a click into an
     * update message, a delete-mode toggle or an open, depending on the book and the global flags.
     */
    class BookClickListener implements View.OnClickListener {
        final String TAG = BookClickListener.class.getSimpleName();
        BFBook mBook;
        int mPosition;
        ImageView bookimg;

        BookClickListener(BFBook book, int postion, ImageView bk) {
            this.mBook = book;
            this.mPosition = postion;
            this.bookimg = bk;
        }

        @Override
        public void onClick(View view) {
            DebugUtils.dlog(TAG, "onClick");
            // Outside delete mode the menu and book file are loaded here only so they can be
            // logged; the results are not used further.
            if (!Constants.hasShowDele) {
                DebugUtils.dlog(TAG, "ArticleID=" + mBook.getArticleid());
                BookMenu menu = com.pelvolia.book.common.Util.loadBookMenuFromFile(mBook.getArticleid());
                DebugUtils.dlog(TAG, "book menu=" + menu);
                File bookFile = Util.readBook(mBook.getArticleid());
                DebugUtils.dlog(TAG, "bookFile = " + bookFile);
            }

            // An update flag of 1 overrides everything else: the handler gets message 334 with the
            // row position in arg1 and the book is not opened.
            if (mBook.getIsUp() == 1) {
                Message msg = new Message();
                msg.arg1 = mPosition;
                msg.what = 334;
                handler.sendMessage(msg);
            } else {
                DebugUtils.dlog(TAG, "start reading");
                // Books whose getIsdelete is 0 ignore the click entirely.
                if (mBook.getIsdelete() != 0) {
                    /*
                     * 如果是删除模式则点击选择或取消删除的书籍
                     */
                    if (isShowDelete && !Constants.isShowMenu) {
                        // Toggling keeps the book's checked flag and its presence in deleList in
                        // step; the handler then receives the new selection count in arg1 with
                        // message 362, and notifyDataSetChanged redraws the checkbox icons.
                        if (!mBook.isChecked()) {
                            mBook.setChecked(true);
                            deleList.add(vlist.get(mPosition));

                        } else {
                            mBook.setChecked(false);
                            deleList.remove(vlist.get(mPosition));
                        }
                        int size = deleList.size();
                        Message msg = new Message();
                        msg.arg1 = size;
                        msg.what = 362;
                        handler.sendMessage(msg);
                        notifyDataSetChanged();
                    } else {
                        // Only one book can open at a time: checkAndOpenBook sets isHasBookOpen,
                        // which blocks this branch until something clears it.
                        if (!Constants.isShowMenu && !Constants.isHasBookOpen) {
                            // Without a local chapter menu the book can only open after a
                            // download: offline shows a toast and stops; online fetches the first
                            // chapters asynchronously and opens the book from the callback.
                            if (com.pelvolia.book.common.Util.loadBookMenuFromFile(mBook.getArticleid()) == null
                                    && !NetUtils.isConnectNet()) {
                                ViewUtils.toastLong(context, "书籍数据未下载，请联网后下载");
                                return;
                            } else if (NetUtils.isConnectNet()
                                    && com.pelvolia.book.common.Util.loadBookMenuFromFile(mBook.getArticleid()) == null) {
                                HttpComm.asyncRequest(context, new HttpComm.Task() {

                                    @Override
                                    public Object run() throws HttpComm.NoNetException {
                                        return HttpImpl.firstDownloadChapters(mBook.getArticleid(), context);
                                    }
                                }, new HttpComm.CallBack() {

                                    @Override
                                    public void onCall(Object data) {
                                        checkAndOpenBook(mBook, bookimg, mPosition);
                                    }
                                });
                            } else {
                                // A menu already exists on disk, so the book opens without any
                                // network access.
                                checkAndOpenBook(mBook, bookimg, mPosition);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up each child view of a book row once, so later binds reuse the references kept in the
     * holder.
     */
    private void doset(ViewHoler holer2, ViewGroup v) {
        holer2.tx1 = (TextView) v.findViewById(R.id.bfitem_t1);
        holer2.u1 = (ImageView) v.findViewById(R.id.bfitem_up1);
        holer2.btn1 = (ImageView) v.findViewById(R.id.bfitem_img1);
        holer2.yly1 = (RelativeLayout) v.findViewById(R.id.bfitem_yly1);
        holer2.pro1 = (ProgressBar) v.findViewById(R.id.bfitem_pro1);
        holer2.book_select = (ImageView) v.findViewById(R.id.book_select);
    }

    /**
     * Precondition: the book's saved menu must exist and hold at least one chapter, because the
     * first entry is read without checks; the context must be a BookShelfFragment for the cast
     * below.
     */
    public void checkAndOpenBook(BFBook mBook2, ImageView bk, int position) {
        BookMenu menu = com.pelvolia.book.common.Util.loadBookMenuFromFile(mBook2.getArticleid());
        Chapterinfo chapterinfo = menu.getMenuList().get(0);
        try {
            // 移动书籍不检查第一章是否下载错误
            if (!QiYouChapterDownloader.isCmccBook(mBook2.getArticleid())
                    && FileUtils.isErrorBook(chapterinfo.getId())) {
                ViewUtils.toastLong(context, "书籍下载错误，可能已下架");
            } else {
                int location[] = new int[2];
                // Set before the animation starts so that further clicks and long presses are
                // ignored while a book is opening.
                Constants.isHasBookOpen = true;
                // The cover's window coordinates and size are the start frame of the opening
                // animation; the top is shifted up by 25 dp, so a cover at y = 400 on a 2x screen
                // starts at y = 350.
                bk.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                int startLeft = location[0];
                int startTop = location[1];
                int start_width = bk.getWidth();
                int start_height = bk.getHeight();
                ((BookShelfFragment) context).addPerspectiveView(
                        bk,
                        startLeft,
                        startTop
                                - BookUtils.dip2px(context, 25), start_width, start_height,
                        mBook2.getBookDrawable(),
                        R.drawable.inner_cover, position);
            }
        } catch (IOException e) {
            // Only IOException is caught here; the open is then skipped and the error is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Switches delete mode and redraws every visible row so their select boxes appear or disappear
     * together.
     */
    public void  setIsShowDelete(boolean b) {
        isShowDelete = b;
        this.notifyDataSetChanged();
    }

    /**
     * 书架条目封装
     *
     */
    public final static class ViewHoler {
        public RelativeLayout v;
        public TextView tx1;
        public ImageView u1;
        public ImageView btn1;
        public RelativeLayout yly1;
        public ProgressBar pro1;

        public ImageView book_select;

        public ImageView getBook_select() {
            return book_select;
        }

        public void setBook_select(ImageView book_select) {
            this.book_select = book_select;
        }

    }

    /**
     * 显示加书布局
     */
    public void showAddBook() {
        // Reverses the hiding done by the long-press handler; it does nothing if no add-book tile
        // has been inflated yet.
        if (addbookview != null)
            addbookview.setVisibility(View.VISIBLE);
    }
}
