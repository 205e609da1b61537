/*
 * Shows one chapter of a book as turnable pages, loading, buying or downloading chapters on demand
 * and handling text selection, notes, bookmarks and reading settings. On each resume, onResume
 * picks a chapter id from the intent, the last-read table or the first menu entry and passes it to
 * loadChapter. loadChapter decides whether the chapter can be read now or must be ordered,
 * downloads its file when absent, and calls openBook, whose callback puts pages on mPageWidget.
 * Touches go through pageWidgetTouchListener into a GestureDetector whose listener either turns
 * pages through loadPages or drives text selection, depending on the widget mode. chapterId,
 * mCurrentChapter, mCurrentPage and mNextPage are shared by all these paths, and
 * isShowingOrderDialog and isCachingChapter hold work back until onActivityResult clears them.
 */
package com.pelvolia.cn.activitys.reading;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.pelvolia.and_reader.QiYouChapterDownloader;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.PhoneUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.DirCacheAdapter;
import com.pelvolia.book.beans.BookMark;
import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.BookDBUtils;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.utils.BookShareutils;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.BookPageFactory;
import com.pelvolia.book.view.PageWidget;
import com.pelvolia.book.view.PageWidgetFactory;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.MenuAndOtherActivity;
import com.pelvolia.cn.activitys.bookdetail.BookReadReview;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.pelvolia.cn.http.ThreadPoolManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍阅读页面
 */
@SuppressLint({"ParserError", "WrongCall"})
public class Readbook extends BaseReadBook implements PagerTouchListener {

    // Request codes that onActivityResult checks: code 0 lets loadChapter run again, and code 1
    // starts the download that cacheChapters left waiting.
    public static final int CODE_REQUEST_CHAPS_ORDER = 0;
    public static final int CODE_REQUEST_ONE_CHAP_ORDER = 1;
    // Values for the preload argument of loadChapter and openBook. After opening a chapter,
    // openBook fetches the next chapter in the background for 1 and the previous chapter for 2.
    // Any other value fetches nothing.
    public static final int PRELOAD_NEXT = 1;
    public static final int PRELOAD_PRE = 2;

    protected static final String TAG = Readbook.class.getSimpleName();
    // Id of the chapter on screen. It comes from the intent extra "textid", openBook replaces it
    // whenever a chapter opens, and onPause sets it to null. While it is null, every gesture
    // callback does nothing.
    public String chapterId;
    // Offset in the chapter file where onResume's first openbook starts. It comes from the intent
    // extra "beg" (0 when absent) or from the saved last-read position.
    private int beg;
    private PageWidgetFactory.PageWidgetType mPageWidgetType;

    /** 当前内容 */
    Chapterinfo mCurrentChapter;

    // mCurrentPage is the page on screen and mNextPage the page being turned to. After each turn,
    // mCurrentPage takes the value of mNextPage.
    private Pager mCurrentPage;
    private Pager mNextPage;

    // Set while cacheChapters is waiting for its order screen and cleared by onActivityResult for
    // code 1. While it is set, a further cacheChapters call starts its download at once, without
    // prompting.
    public boolean isCachingChapter;
    /** The chapter download that waits for the order screen of cacheChapters to close. */
    private Runnable cacheAfterOrder;
    // Created in onCreate. It keeps the selection offset and opens the note dialog for the
    // selection popups.
    private ReadTextSelectionUtil mReadTextSelectionUtil;

    // Set just before the single-chapter order screen opens. While true, loadChapter returns
    // immediately, so page turns into other chapters do nothing until onActivityResult sees
    // request code 0.
    private boolean isShowingOrderDialog;

    // Recreated on every onResume. It serves books for which
    // QiYouChapterDownloader.isCmccBook(aid) is true: login and subscription checks, downloads and
    // single-chapter orders.
    private QiYouChapterDownloader mQiyouDownloader;

    // Opened in onResume and closed in onDestroy. It backs the review count, the bookmark toggle
    // and the notes.
    DBAdapter dbAdapter;
    // Set by onScroll once a drag has prepared a page turn. On ACTION_UP the touch listener
    // finishes the turn with turnPager and clears the flag.
    protected boolean isNeedAnimTurnPage;

    protected MotionEvent mMotionEvent;

    // What codes for mHandler. Background tasks post these so the list update and the login screen
    // run on the handler's thread.
    public static final int MSG_FINISH_CACHE = 0;
    public static final int MSG_GOLOGIN = 1;
    // Width in pixels, set at the end of onResume. onSingleTapConfirmed uses it to split the
    // screen into thirds.
    private int mScreenWidth;
    // Seek bar progress when a drag on it begins. onStopTrackingTouch compares against it so that
    // a release without movement does not jump.
    private int currentPositionInChapter;

    /** 下载缓存adapter */
    private DirCacheAdapter diradapter = null;

    // Created with no Looper argument, so it runs its messages on the thread that builds the
    // activity.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH_CACHE: {
                    // arg1 carries the position that was passed to cacheChapters.
                    int position = msg.arg1;
                    diradapter.setCancel(position);
                }
                break;
                // Posted from cacheChapters' task when no user is logged in.
                case MSG_GOLOGIN:
                    // 跳转至登录页面
                    CommonUtils.goToLogin(Readbook.this, "章节可能需要订阅，请登录");
                    break;
            }
        }
    };

    @Override
    protected void getIntentParams() {
        // chapterId may be null here; onResume then falls back to the last-read record or the
        // first chapter.
        chapterId = getIntent().getStringExtra("textid");
        beg = getIntent().getIntExtra("beg", 0);
        aid = getIntent().getStringExtra("aid");
        DebugUtils.dlog(TAG,"getIntent "+chapterId);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        System.out.println("ReadBook-->onCreate");
        mReadTextSelectionUtil = new ReadTextSelectionUtil(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbAdapter != null) {
            dbAdapter.close();
            dbAdapter = null;
        }
        // The widget and the page factory are released after the DB adapter. Both were set up in
        // onResume or by the base class.
        mPageWidget.destroy();
        getPagefactory().destroy();
    }

    // mode keeps the widget mode seen at the last onDown, so onSingleTapConfirmed acts on the mode
    // the gesture began in. A tap that starts in selection mode therefore turns no page here.
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        private int mode;
        @Override
        public boolean onDown(MotionEvent e1) {
            DebugUtils.dlog(TAG, "simpleOnGestureListener onDown");
            if (chapterId != null) {
                if (mPageWidget.getmMode() == PageWidget.MODE_NOMAL) {
                    mode = mPageWidget.getmMode();
                    // Asks the first onScroll after this touch-down to prepare the page turn;
                    // later scrolls in the same drag only move it.
                    isNeedUpdatePage = true;
                } else if (mPageWidget.getmMode() == PageWidget.MODE_SELECTION) {
                    mode = mPageWidget.getmMode();
                    // In selection mode, the touch-down is passed to the page so it can pick the
                    // cursor or note under the finger.
                    mCurrentPage.focusTarget(mPageWidget, e1);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press in normal mode hides all popups, switches the widget to selection mode
            // and lets the page begin a selection at the press point.
            if (chapterId != null) {
                if (mPageWidget.getmMode() == PageWidget.MODE_NOMAL) {
                    hideAllPopView();
                    mPageWidget.setmMode(PageWidget.MODE_SELECTION);
                    mCurrentPage.changeToSelectionMod(mPageWidget, e);
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only logs. Finishing a turn after a fling is done by the touch listener on
            // ACTION_UP.
            DebugUtils.dlog(TAG, "onFling x1 = " + e1.getX() + " x2 =" + e2.getX());
            return true;
        }

        private boolean isNeedUpdatePage;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            DebugUtils.dlog(TAG, "onScroll x1 = " + e1.getX() + " x2 =" + e2.getX());
            if (chapterId != null) {
                if (mPageWidget.getmMode() == PageWidget.MODE_NOMAL) {
                    if (isNeedUpdatePage) {
                        isNeedUpdatePage = false;
                        // Turn geometry comes from where the drag began (e1), not the current
                        // point.
                        mPageWidget.calcCornerXY(e1.getX(), e1.getY());
                        mPageWidget.isFirstRefresh = true;
                        // loadPages(e2, false) prepares the target page and follows the finger
                        // without an animation. When it returns false (no page, or a chapter still
                        // loading), this event ends here; later scrolls in the drag skip this
                        // block and still refresh.
                        if (!loadPages(e2, false)) {
                            return true;
                        }
                        isNeedAnimTurnPage = true;
                    }
                    isNeedAnimTurnPage = true;
                    mPageWidget.refresh(e2);
                } else if (mPageWidget.getmMode() == PageWidget.MODE_SELECTION) {
                    // In selection mode, dragging moves the selection cursor through the page.
                    mCurrentPage.onTouchEvent(mPageWidget, e2);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // result becomes false only when no page has been built yet; every other path reports
            // the tap as handled.
            boolean result = true;
            if (chapterId != null) {
                if(mode == PageWidget.MODE_NOMAL) {
                    if(mCurrentPage == null) {
                        result = false;
                    } else if(mCurrentPage.focusTarget(mPageWidget, e)) {
                        return true;
                    } else {
                        // An open note popup or note box is closed first, and that tap turns no
                        // page.
                        if (selectionPop4.getVisibility() == View.VISIBLE) {
                            selectionPop4.setVisibility(View.GONE);
                        } else if (noteInputBoxLayout.getVisibility() == View.VISIBLE) {
                            noteInputBoxLayout.setVisibility(View.GONE);
                        } else {
                            float x_tap = e.getX();
                            // 点击屏幕中间三分之一弹出菜单，两侧翻页
                            if(x_tap > mScreenWidth / 3 && x_tap < ((mScreenWidth / 3) * 2)) {
                                DebugUtils.dlog(TAG, "touch center");
                                doShow();
                            }else{
                                mPageWidget.calcCornerXY(e.getX(), e.getY());
                                mPageWidget.isFirstRefresh = true;
                                // withAnim true makes loadPages move the event to a screen edge
                                // and animate the turn.
                                if (!loadPages(e, true)) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
    };

    // Fed by pageWidgetTouchListener; its callbacks are the listener above.
    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

    // Returns true for every event, so the widget's own onTouchEvent never receives them. A
    // touch-down in normal mode first hides the note popup and note box. Every other event also
    // checks for a release that must finish a drag turn.
    View.OnTouchListener pageWidgetTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DebugUtils.dlog(TAG,"OnTouchListener");
            if(event.getAction() == MotionEvent.ACTION_DOWN && mPageWidget.getmMode() == PageWidget.MODE_NOMAL) {
                if (noteInputBoxLayout.getVisibility() == View.VISIBLE) {
                    noteInputBoxLayout.setVisibility(View.INVISIBLE);
                }
                if(selectionPop4.getVisibility() == View.VISIBLE) {
                    selectionPop4.setVisibility(View.INVISIBLE);
                }
                gestureDetector.onTouchEvent(event);
            } else {
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Only a drag that onScroll prepared is finished here; taps animate inside
                        // loadPages.
                        if(isNeedAnimTurnPage) {
                            mPageWidget.turnPager(event);
                            isNeedAnimTurnPage = false;
                        }
                        break;
                }
            }
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 equal CODE_REQUEST_CHAPS_ORDER and CODE_REQUEST_ONE_CHAP_ORDER. Returning
        // from either screen, with any result, clears the flag that blocked loadChapter or the
        // order prompt in cacheChapters, whose download then starts (a screen made anew meanwhile,
        // as on turning the phone, has none).
        if (requestCode == 0) {
            isShowingOrderDialog = false;
        } else if (requestCode == 1) {
            isCachingChapter = false;
            if (cacheAfterOrder != null) ThreadPoolManager.getInstance().addTask(cacheAfterOrder);
        }
    }

    @SuppressWarnings({ "static-access", "deprecation", "unused" })
    @Override
    public void onClick(View v) {
        // Buttons are matched by view id in order, and the first match handles the click.
        if (v.getId() == readbook_prechapter.getId()) {
            jumpPreChapter();

        } else if (v.getId() == readbook_nextchap.getId()) {
            jumpNextChatper();

        } else if (v.getId() == btnReadlight1.getId()) {// 减亮度
            int realReadLightSeekBarValue = readltseek.getProgress();
            // The bar value plus 20 is what gets stored and applied. Example: progress 100 becomes
            // 90, and brightness 110 is saved and set.
            if (realReadLightSeekBarValue != 0) {
                readltseek.setProgress(realReadLightSeekBarValue - 10);
                LocalStore.setMrld(this, realReadLightSeekBarValue - 10 + 20);
                Util.setBrightness(this, realReadLightSeekBarValue - 10 + 20);
            }
        } else if (v.getId() == btnReadlight2.getId()) {// 加亮度
            int realReadLightSeekBarValue = readltseek.getProgress();
            // 235 is the bar's top, so the stored brightness tops out at 255. Example: 230 rises
            // to 235 (not 240), saving 255; at 235, nothing happens.
            if (realReadLightSeekBarValue < 235) {
                int newReadLightValue = Math.min(realReadLightSeekBarValue + 10, 235);
                readltseek.setProgress(newReadLightValue);
                LocalStore.setMrld(this, newReadLightValue + 20);
                Util.setBrightness(this, newReadLightValue + 20);
            }

        } else if (v.getId() == btnReadsize1.getId()) {// 减字体
            int realSizeSeekBarValue = readszseek.getProgress();
            // Font size steps run from 0 to 6 on readszseek. At 0, only the increase button stays
            // clickable.
            if (realSizeSeekBarValue == 0) {
                Toast("字体已最小");
                btnReadsize1.setClickable(false);
                btnReadsize2.setClickable(true);
            } else {
                btnReadsize2.setClickable(true);
                btnReadsize1.setClickable(true);
                // Example: step 3 becomes 2. It is stored, given to the page factory, and refresh
                // lays out the current page again.
                readszseek.setProgress(realSizeSeekBarValue - 1);
                LocalStore.setFontsize(this, realSizeSeekBarValue - 1);
                getPagefactory().setFontSize(realSizeSeekBarValue - 1);
                refresh();

            }
        } else if (v.getId() == btnReadsize2.getId()) {// 加字体
            int realSizeSeekBarValue = readszseek.getProgress();
            if (realSizeSeekBarValue == 6) {
                Toast("字体已最大");
                btnReadsize2.setClickable(false);
                btnReadsize1.setClickable(true);
            } else {
                btnReadsize2.setClickable(true);
                btnReadsize1.setClickable(true);
                readszseek.setProgress(realSizeSeekBarValue + 1);
                LocalStore.setFontsize(this, realSizeSeekBarValue + 1);
                getPagefactory().setFontSize(realSizeSeekBarValue + 1);
                refresh();
            }

        } else if (v.getId() == btnBack.getId()) {// 返回
            // When the second menu layer is up, back returns to the first layer instead of
            // leaving.
            if (showly2.getVisibility() == View.VISIBLE) {
                showly1.setVisibility(View.VISIBLE);
                showly2.setVisibility(View.GONE);
            } else {
                goback();
            }

        } else if (v.getId() == btnBM.getId()) {// 书签
            // A bookmark is keyed by book id, chapter id and the byte offset where the page
            // begins, so a second tap on the same page removes it.
            if (!dbAdapter.existBookMark(aid, chapterId, getPagefactory().m_mbBufBegin,this)) {
                addBookMark();
                readbook_bookmark.setImageResource(R.drawable.bookmark_selected1);
                Toast.makeText(this, "书签已添加", Toast.LENGTH_SHORT).show();
            } else {
                delBookMark();
                readbook_bookmark.setImageResource(R.drawable.bookmark1);
                Toast.makeText(this, "书签已删除", Toast.LENGTH_SHORT).show();
            }
            refresh();

        }else if (v.getId() == readbook_reviewcount.getId()) {
            // The review screen needs a network; the menu is hidden before it opens.
            if(NetUtils.isConnectNet()) {
                doGone();
                Intent intent = new Intent(this, BookReadReview.class);
                intent.putExtra("Articleid", aid);
                startActivity(intent);
            } else {
                ViewUtils.toastLong(this, "没有网络，看不到评论呀");
            }

        } else if (v.getId() == pop3Copy.getId() || v.getId() == pop4Copy.getId()) {
            DebugUtils.dlog(TAG, "copy");
            // mSelection comes from onTouchCursor or onTouchSelection, whichever ran last.
            copyToClipBoard(mSelection);

        } else if (v.getId() == pop3Share.getId() || v.getId() == pop4Share.getId()) {
            DebugUtils.dlog(TAG, "share");
            if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
                // shareSelection puts in a default line when the selection is null or empty.
                shareSelection(mSelection);
            } else {
                Toast("没有网络");
            }

        } else if(v.getId() == pop3Note.getId()) {
            // For a new selection: the selection is recorded before the note dialog opens, and the
            // inline box is emptied so an earlier note's text is not carried over.
            selectionPop3.setVisibility(View.INVISIBLE);
            mReadTextSelectionUtil.recordSelection(mSelection);
            mReadTextSelectionUtil.showInputNoteDialog();
            noteInputBox.setText("");

        } else if (v.getId() == pop4Note.getId()) {
            selectionPop4.setVisibility(View.INVISIBLE);
            DebugUtils.dlog(TAG, "note");
            // For an existing note: the Y position and note id saved by onTouchSelection place and
            // fill the inline box.
            int y = (int) mSelectionY;
            long l = mSelectionNoteId;
            showNoteInputBox(y, l);

        } else if (v.getId() == pop4Clear.getId()) {
            // The note is deleted by id, then refresh redraws the page without its mark.
            dbAdapter.deleteNote(mSelectionNoteId);
            selectionPop4.setVisibility(View.INVISIBLE);
            refresh();

        } else if (v.getId() == noteInputBox.getId()) {
            mReadTextSelectionUtil.showInputNoteDialog();
        } else if (v.getId() == readbook_simulation.getId()) {
            // changeTurnPageMode replaces the widget only when the type differs.
            changeTurnPageMode(PageWidgetFactory.PageWidgetType.real);
            doGone();
        } else if (v.getId() == readbook_sliding.getId()) {
            changeTurnPageMode(PageWidgetFactory.PageWidgetType.horizontal);
            doGone();
        } else if (v.getId() == readbook_autoread.getId()) {
            // Auto-read only closes the menu here.
            doGone();
        } else if (v.getId() == readbook_bgwhite.getId()) {
            // Each theme sets the page background and the text and title colours, resets the
            // night-mode button image and redraws. The brown theme decodes its bitmap again on
            // every click.
            getPagefactory().setBackgroundResId(R.color.readbook_bgwhite);
            getPagefactory().setTextColorResId(R.color.readbook_text_sun,R.color.readbook_title1);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        } else if (v.getId() == readbook_bgchaki.getId()) {// 茶色背景
            getPagefactory().setBackgroundResId(R.color.readbook_bgcahki);
            getPagefactory().setTextColorResId(R.color.readbook_text_sun,R.color.readbook_title1);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        } else if (v.getId() == readbook_bgbrown.getId()) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bookread_bgbron);
            getPagefactory().setBackground(bitmap);
            getPagefactory().setTextColorResId(R.color.readbook_text_sun, R.color.readbook_title3);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        } else if (v.getId() == readbook_bggree.getId()) {// 护眼绿
            getPagefactory().setBackgroundResId(R.color.readbook_bggree);
            getPagefactory().setTextColorResId(R.color.readbook_text_sun,R.color.readbook_title1);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        } else if (v.getId() == readbook_bgblue.getId()) {// 静蓝护眼
            getPagefactory().setBackgroundResId(R.color.readbook_bgblue);
            getPagefactory().setTextColorResId(R.color.readbook_text_sun,R.color.readbook_title1);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        }else if (v.getId() == readbook_bgred.getId()) {// 玫红背景
            getPagefactory().setBackgroundResId(R.color.readbook_bgred);
            getPagefactory().setTextColorResId(R.color.text_color_white,R.color.readbook_redtitle);
            readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
            refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugUtils.dlog(TAG, "onPause");
        // Because the id is cleared, gestures are ignored while paused, and the next onResume
        // reloads from the last-read record instead of the intent.
        chapterId = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume builds a new page factory at the stored font size and opens a new DBAdapter
        // in place of the last one, which it closes; onDestroy closes the adapter.
        BookPageFactory pf = new BookPageFactory(this, sw, sh, 1, chapterProcessSeekBar, jpTex, aid);
        // The seek bar listener is attached after the new factory is in place, because its
        // handlers call getPagefactory().
        pf.setOnPageChangeListener(this);
        pf.setFontSize2(LocalStore.getFontsize(this));
        setPagefactory(pf);
        setChapterProcessSeekBarListener();
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        String query = dbAdapter.queryRepaly(aid);

        System.out.println("插入  查询出来的"+query);
        // A null or empty count shows as zero reviews.
        if(query != null && !query.equals("")){
            readbook_reviewcount.setText(query+"书评");
        }else{
            readbook_reviewcount.setText("0"+"书评");
        }

        // Attached again on each resume. changeTurnPageMode also attaches it to any new widget.
        mPageWidget.setOnTouchListener(pageWidgetTouchListener);

        DebugUtils.dlog(TAG,"the textid = "+chapterId);
        //没有传入chapterId
        if (chapterId == null) {
            LastReadTable db = new LastReadTable(this);
            db.open();
            RDBook book = db.queryLastBook(aid);
            db.close();
            //第一次进行阅读
            if (book == null) {
                // First-time reading opens the first menu entry, so the menu list must not be
                // empty.
                chapterId = mBookMenu.getMenuList().get(0).getId();
            } else {
                chapterId = book.getTextId();
                // Resumes at the saved offset, which the callback below passes to openbook.
                beg = book.getPosi();
            }
        }
        // 获取当前章节
        mCurrentChapter = getChapterFromMenu(chapterId);
        DebugUtils.dlog(TAG,"the current chapter "+chapterId+" -- ");
        mQiyouDownloader = new QiYouChapterDownloader(this);
        // openBook opens the chapter at offset 0 and then calls this. The arguments passed here
        // are a Boolean download result or null for a file already present, and the test is true
        // for both. The file is then opened again at beg to return to the saved place. tid follows
        // the same file-naming rule as loadChapter.
        loadChapter(chapterId, PRELOAD_NEXT, new HttpComm.CallBack() {
            @Override
            public void onCall(Object arg0) {
                if(arg0 instanceof Boolean || !TextUtils.equals("finish", (CharSequence) arg0)) {
                    try {
                        String tid = chapterId;
                        if(QiYouChapterDownloader.isCmccBook(aid)) {
                            tid = aid+"_"+chapterId;
                        }
                        getPagefactory().openbook(Constants1.File.getFileFromTid(tid),beg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        DebugUtils.dlog(TAG,"hello --- error openbook");
                    }

                    getPagefactory().setTitle(mCurrentChapter.getSubhead());

                    // The factory's first getNextPage after openbook gives the page at the opened
                    // offset. Both widget slots get it, so nothing appears to turn.
                    mCurrentPage = getPagefactory().getNextPage();
                    mPageWidget.setBitmaps(mCurrentPage, mCurrentPage);
                    mPageWidget.postInvalidate();
                }
            }
        });

        // Set after loadChapter has been started, so it is also ready for the first tap.
        mScreenWidth = PhoneUtils.getScreenPix(this)[0];
    }

    private Chapterinfo getChapterFromMenu(String textid) {
        // Linear search by id. TextUtils.equals tolerates a null textid, which then matches
        // nothing and gives null.
        ArrayList<Chapterinfo> menuList = mBookMenu.getMenuList();
        for (int i = 0; i < menuList.size(); i++) {
            if (TextUtils.equals(textid, menuList.get(i).getId())) {
                return menuList.get(i);
            }
        }
        return null;
    }

    private void hideAllPopView() {
        selectionPop4.setVisibility(View.INVISIBLE);
        selectionPop3.setVisibility(View.INVISIBLE);
        noteInputBoxLayout.setVisibility(View.INVISIBLE);
    }

    private void copyToClipBoard(String text) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        ViewUtils.toastLong(this, "成功复制: " + text);
        selectionPop3.setVisibility(View.INVISIBLE);
        selectionPop4.setVisibility(View.INVISIBLE);
    }

    private void shareSelection(String text) {
        selectionPop3.setVisibility(View.INVISIBLE);
        selectionPop4.setVisibility(View.INVISIBLE);
        // The share call gets the book id as well as the text.
        BookShareutils.shareContent(text == null || text.equals("") ? "读好书，就在凤凰书城！" : text, aid, this);
    }

    void exitSelectionMode() {
        // The redraw after switching back to normal mode clears the selection marks.
        mPageWidget.setmMode(PageWidget.MODE_NOMAL);
        refresh();
    }

    // textid must be an id in the menu, because the lookup result is used without a null check.
    // When an order screen is open, the call is dropped and the callback never runs.
    void loadChapter(final String textid, final int preload, final HttpComm.CallBack callback) {
        DebugUtils.dlog(TAG,"-- textid "+textid);
        if(isShowingOrderDialog) {
            return;
        }
        Chapterinfo mCurrentChapterTmp = getChapterFromMenu(textid);
        DebugUtils.dlog(TAG, "the isVip = " + mCurrentChapterTmp.getIs_vip());
        Account curLoginUserBean = LocalStore.getCurLoginUserBean(this);
        // VIP章节且未订阅时需要订阅，否则直接读取或下载章节
        if(!(mCurrentChapterTmp.getIs_vip() == 1 && (QiYouChapterDownloader.isCmccBook(aid) || curLoginUserBean == null || !OrderUtil.isSubedChapter(textid, aid, curLoginUserBean.getU_id(), curLoginUserBean.getSessionId_beiwo())) && (!QiYouChapterDownloader.isCmccBook(aid) || !mQiyouDownloader.isLogin() || (!Constants1.File.getFileFromTid(aid+"_"+textid).exists() && !mQiyouDownloader.isSubedChatper(aid, textid)) ))) {
            File mFile;
            // File name rule: isCmccBook books use aid_textid, and others use textid alone.
            if(QiYouChapterDownloader.isCmccBook(aid)) {
                mFile = Constants1.File.getFileFromTid(aid+"_"+textid);
            } else {
                mFile = Constants1.File.getFileFromTid(textid);
            }
            if(!mFile.exists()) {
                final File file = mFile;
                // The Task's return value becomes the argument of the CallBack below.
                HttpComm.asyncRequest(this, new HttpComm.Task() {
                    @Override
                    public Object run() throws HttpComm.NoNetException {
                        Object b;
                        if(QiYouChapterDownloader.isCmccBook(aid)) {
                            try {
                                b = mQiyouDownloader.downloadChapter(aid, textid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Only this one message closes the screen. Any other failure gives
                                // false, and the callback shows a load-failure toast.
                                if(TextUtils.equals(e.getMessage(), "本书已经下架")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewUtils.toastLong(Readbook.this, e.getMessage());
                                            finish();
                                        }
                                    });
                                }
                                b = false;
                            }
                        } else {
                            b = HttpImpl.downloadChapter(Readbook.this, textid);
                        }
                        return b;
                    }
                }, new HttpComm.CallBack() {
                    @Override
                    public void onCall(Object arg0) {
                        if ((Boolean) arg0) {
                            // The Boolean true is passed through openBook to the caller's
                            // callback.
                            openBook(mCurrentChapterTmp, file, preload, callback, arg0);
                        } else {
                            ViewUtils.toastLong(Readbook.this, "无法加载章节");
                        }
                    }
                });
            } else {
                // A file already on disk opens at once, with null as the callback argument.
                openBook(mCurrentChapterTmp, mFile, preload, callback, null);
            }

        } else {
            // Checks in order: offline closes the screen; an isCmccBook VIP chapter without a
            // downloader login goes to that login; no app user goes to login and closes;
            // auto-order buys at once; otherwise the single-chapter order screen opens.
            if(!NetUtils.isConnectNet()) {
                ViewUtils.toastLong(this, "当前处于断网状态，无法订阅新章节");
                finish();
            } else if(QiYouChapterDownloader.isCmccBook(aid) && mCurrentChapterTmp.getIs_vip() == 1 && !mQiyouDownloader.isLogin()) {
                CommonUtils.goToLoginCMCC(this, "移动基地书籍，需要登录移动基地", aid, mCurrentChapterTmp.getId());
            } else if(curLoginUserBean == null) {
                CommonUtils.goToLogin(this, "VIP章节需订阅，请登录");
                finish();
            } else if(SharedPreferenceUtils.isAutoOrder(this)) {
                if(QiYouChapterDownloader.isCmccBook(aid)) {
                    orderCmcc(aid, textid, preload, callback);
                } else {
                    order(curLoginUserBean, textid, preload, callback);
                }
            } else {
                // Set before the screen starts, so page turns meanwhile cannot open a second order
                // screen. onActivityResult clears it for request code 0.
                isShowingOrderDialog = true;
                if(QiYouChapterDownloader.isCmccBook(aid)) {
                    CommonUtils.goOrderSingleChapterCmcc(Readbook.this, aid, textid);
                } else {
                    CommonUtils.goOrderSingleChapter(Readbook.this, aid, textid);
                }
            }
        }
    }
    // Fetches the chapter under removeQiyou(aid). A reply with neither "buyMsg" nor "content"
    // counts as not bought, and orderOne is tried. Any exception turns into null, which the
    // callback reports as a failed order.
    private void orderCmcc(final String aid, final String tid, final int preload, final HttpComm.CallBack callback) {
        HttpComm.asyncRequest(this, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException {
                JSONObject jsonObject = null;
                try {
                    jsonObject = mQiyouDownloader.getChapter(QiYouChapterDownloader.removeQiyou(aid), tid);
                    // 没有购买
                    if(jsonObject.isNull("buyMsg") && jsonObject.isNull("content")) {
                        jsonObject = mQiyouDownloader.orderOne(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                return jsonObject;
            }
        }, new HttpComm.CallBack() {
            @Override
            public void onCall(Object arg0) {
                if(arg0 == null) {
                    ViewUtils.toastLong(Readbook.this, "订阅失败");
                } else {
                    JSONObject res = (JSONObject) arg0;
                    String content = null;
                    try {
                        content = mQiyouDownloader.getContent(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(content != null) {
                        // 保存文件
                        HttpUtils.downloadFile(new ByteArrayInputStream(content.getBytes()), Constants1.File.getFileFromTid(aid+"_"+tid));
                        loadChapter(tid, preload, callback);
                    } else if(!mQiyouDownloader.isLogin(res)) {
                        CommonUtils.goToLoginCMCC(Readbook.this, "移动基地书籍，需要登录移动基地", aid, tid);
                    } else {
                        CommonUtils.goToChargeCenterCMCC(Readbook.this, "请充值移动基地账户", mQiyouDownloader.getCookies());
                    }
                }

            }
        });
    }

    public void cacheChapters(String start,String end, final int position){
        // Chapter ids are treated as consecutive integers. Example: start "101" and end "103" give
        // {"101","102","103"}. Both must parse as integers, and end below start makes the array
        // length negative and throws.
        final int startTid = Integer.parseInt(start);
        final int endTid = Integer.parseInt(end);
        final String[] tids = new String[endTid - startTid + 1];
        DebugUtils.dlog(TAG, "loop tid = "+startTid);
        for (int tid = startTid; tid <= endTid; tid++) {
            tids[tid - startTid] = tid + "";
        }
        // No callback is given, so the Task's return value is not used. UI work inside run goes
        // through mHandler or runOnUiThread.
        HttpComm.asyncRequest(this, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException {
                Account curLoginUserBean = LocalStore.getCurLoginUserBean(Readbook.this);
                boolean b;
                if(curLoginUserBean == null) {
                    mHandler.sendEmptyMessage(MSG_GOLOGIN);
                    b = false;
                } else {
                    String[] needSubChapters = null;
                    try {
                        // Asks which of the ids still need a subscription. A null answer is taken
                        // as nothing to order.
                        needSubChapters = HttpImpl.requestIsSubChapters(curLoginUserBean.getU_id(), curLoginUserBean.getSessionId_beiwo(),aid, true,tids);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.toastLong(Readbook.this, "无法获取章节订阅信息，请稍后重试");
                            }
                        });
                        return false;
                    } catch (HttpComm.NoNetException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.toastLong(Readbook.this, "没有网络，无法缓存章节");
                            }
                        });
                        return false;
                    }
                    // Downloads every id in turn, whether or not it was ordered, then posts
                    // MSG_FINISH_CACHE with the list position so that row is updated.
                    Runnable download = new Runnable() {
                        @Override
                        public void run() {
                            for (int tid = 0; tid < tids.length; tid++) {
                                HttpImpl.downloadChapter(Readbook.this, tids[tid]);
                            }
                            Message msg=new Message();
                            msg.arg1 = position;
                            msg.what = MSG_FINISH_CACHE;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // The order screen opens at most once while isCachingChapter is set; the
                    // download then waits for onActivityResult (request code 1), so that the
                    // chapters bought there are saved too.
                    if (needSubChapters != null && !isCachingChapter) {
                        isCachingChapter = true;
                        cacheAfterOrder = download;
                        // A non-null answer must hold at least one id for this log line.
                        DebugUtils.dlog(TAG, "the needSub tid "+ needSubChapters[0]);
                        CommonUtils.goOrderChapter(Readbook.this, needSubChapters);
                    } else {
                        ThreadPoolManager.getInstance().addTask(download);
                    }
                    b = true;
                }
                return b;
            }
        }, null, false);
    }

    // Nothing moves while the bar is dragged. Only on release does the factory jump to the new
    // progress and the page redraw.
    public void setChapterProcessSeekBarListener() {
        if (chapterProcessSeekBar != null) {
            chapterProcessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    currentPositionInChapter = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (currentPositionInChapter != chapterProcessSeekBar.getProgress()) {
                        getPagefactory().jump(chapterProcessSeekBar.getProgress());
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * 添加书签
     */
    private void addBookMark() {
        // Records the chapter title, the text from getJJ, the current time in milliseconds, and
        // the page's start offset and length. mCurrentChapter must already be set by a chapter
        // load.
        BookMark bookMark = new BookMark();
        bookMark.setArticleid(aid);
        bookMark.setChapterId(chapterId);
        bookMark.setChapterTitle(mCurrentChapter.getSubhead());
        bookMark.setContent(getPagefactory().getJJ());
        bookMark.setTime(System.currentTimeMillis());
        bookMark.setLocation(getPagefactory().m_mbBufBegin);
        bookMark.setLength(getPagefactory().m_mbBufLen);
        dbAdapter.insertBookMark(bookMark);
    }

    /**
     * 删除书签
     */
    private void delBookMark() {
        // Uses the same key as existBookMark, so the toggle in onClick removes exactly the mark it
        // found.
        dbAdapter.deleteOneMarkaid(aid, chapterId, getPagefactory().m_mbBufBegin);
    }

    /**
     * 保存数据
     */
    public void saveLastRead() {
        // Saves the book title, the current chapter id and the start offset of the page on screen.
        BookDBUtils.saveLastRead(aid, mBookMenu.getTitle(), mCurrentChapter.getId(), getPagefactory().m_mbBufBegin, this);
    }

    /**
     * 显示书签
     */
    public void showOrHideBookMark() {
        // Same key as the bookmark toggle, so the icon matches what a tap would do.
        if (dbAdapter.existBookMark(aid, chapterId, getPagefactory().m_mbBufBegin,this)) {
            readbook_bookmark.setImageResource(R.drawable.bookmark_selected1);
        } else {
            readbook_bookmark.setImageResource(R.drawable.bookmark1);
        }
    }

    @Override
    public void OnPageUp() {
    }

    @Override
    public void OnPageDown() {
    }

    @Override
    public void firstGuide() {
    }


    /**
     * 打开下载缓存界面
     */
    @Override
    protected void openDirCache() {
        // Hides the menus and status bar, then slides the cache panel in. A new DirCacheAdapter
        // replaces the last one each time the animation ends.
        menuRl.setVisibility(View.GONE);
        topRl.setVisibility(View.GONE);
        hideStatusBar();
        readbook_dircache.setVisibility(View.VISIBLE);
        readbook_dircache.startAnimation(anima_dircachein);
        anima_dircachein.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                diradapter = new DirCacheAdapter(Readbook.this, menuList, loadAnimation);
                diradapter.setListView(readbook_dircachelist);
                readbook_dircachelist.setAdapter(diradapter);
            }
        });
    }

    /**
     * 打开阅读菜单
     */
    @Override
    public void openBookMenu() {
        // Passes the book id and the current chapter id to the menu screen.
        Intent intent = new Intent(Readbook.this, MenuAndOtherActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("nowtxid", chapterId);
        startActivity(intent);
        overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);

    }

    /**
     * 切换翻页模式
     *
     * @param type
     */
    private void changeTurnPageMode(PageWidgetFactory.PageWidgetType type) {
        // The new widget goes in at index 0, so it draws beneath the other children. The touch
        // listener has to be attached again, refresh puts the current page on the new widget, and
        // the choice is saved.
        if (mPageWidgetType != type) {
            rl.removeView(mPageWidget);
            mPageWidget = PageWidgetFactory.createPageWidget(Readbook.this, sw, sh, type);
            mPageWidget.setOnTouchListener(pageWidgetTouchListener);
            rl.addView(mPageWidget, 0);
            refresh();
            SharedPreferenceUtils.savePageWidgetType(this, type);
        }
    }

    /**
     * 跳转下一章
     */
    private void jumpNextChatper() {
        // Both buttons are enabled first; only the missing-chapter branch disables one again. The
        // callback shows the first page, because openBook opens at offset 0.
        readbook_prechapter.setClickable(true);
        readbook_nextchap.setClickable(true);
        if (mCurrentChapter.getNextId() != null) {
            loadChapter(mCurrentChapter.getNextId(), PRELOAD_NEXT, new HttpComm.CallBack() {
                @Override
                public void onCall(Object arg0) {
                    mCurrentPage = getPagefactory().getNextPage();
                    mPageWidget.setBitmaps(mCurrentPage, mCurrentPage);
                    mPageWidget.invalidate();
                }
            });
        } else {
            Toast("没有下一章节");
            readbook_prechapter.setClickable(true);
            readbook_nextchap.setClickable(false);
        }

    }

    /**
     * 跳转上一章
     */
    private void jumpPreChapter() {
        readbook_prechapter.setClickable(true);
        readbook_nextchap.setClickable(true);
        // Unlike turnToPrePage, this lands on the first page of the previous chapter, not its last
        // page.
        if (mCurrentChapter != null && mCurrentChapter.getPreid() != null) {
            loadChapter(mCurrentChapter.getPreid(), PRELOAD_PRE, new HttpComm.CallBack() {
                @Override
                public void onCall(Object arg0) {
                    mCurrentPage = getPagefactory().getNextPage();
                    mPageWidget.setBitmaps(mCurrentPage, mCurrentPage);
                    mPageWidget.invalidate();
                }
            });
        } else {
            Toast("没有上一章节");
            readbook_prechapter.setClickable(false);
            readbook_nextchap.setClickable(true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In selection mode, back only closes the popups and leaves selection, and the key is
        // consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK && mPageWidget.getmMode() == PageWidget.MODE_SELECTION) {
            selectionPop3.setVisibility(View.INVISIBLE);
            selectionPop4.setVisibility(View.INVISIBLE);
            exitSelectionMode();
            return true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // Returns true with mNextPage filled when the chapter has another page. At the last page it
    // returns false: either there is no next chapter, or that chapter is loading and its callback
    // performs the turn itself.
    private boolean turnToNextPage(final MotionEvent motionevent, final boolean withAnim) {
        boolean result = true;
        if (!getPagefactory().islastPage()) {
            mNextPage = getPagefactory().getNextPage();
        } else {
            DebugUtils.dlog(TAG, "last page");
            if(mCurrentChapter.getNextId() == null) {
                Toast("亲，已经是最后一章啦~");
                result = false;
            } else {
                loadChapter(mCurrentChapter.getNextId(), PRELOAD_NEXT, new HttpComm.CallBack() {
                    @Override
                    public void onCall(Object arg0) {
                        mNextPage = getPagefactory().getNextPage();
                        mPageWidget.setBitmaps(mCurrentPage, mNextPage);
                        mCurrentPage = mNextPage;
                        mPageWidget.abortAnimation();
                        if(withAnim) {
                            // Example: with a width of 1080, a touch at x 800 (over 540) is moved
                            // to (1080, 0) and one at 200 to (0, 0), so turnPager animates from
                            // that edge.
                            if(motionevent.getX() > mPageWidget.getWidth() / 2) {
                                motionevent.setLocation(mPageWidget.getWidth(), 0);
                            } else {
                                motionevent.setLocation(0, 0);
                            }
                            mPageWidget.turnPager(motionevent);
                        } else {
                            mPageWidget.refresh(motionevent);
                        }
                    }
                });
                result = false;
            }
        }
        return result;
    }

    // Same contract as turnToNextPage, going backward.
    private boolean turnToPrePage(final MotionEvent motionevent, final boolean withAnim) {
        boolean result = true;
        if (!getPagefactory().isfirstPage()) {
            mNextPage = getPagefactory().getPrePage();
            result = true;
        } else {
            if(mCurrentChapter.getPreid() == null) {
                Toast("没有上一章节");
                result = false;
            } else {
                loadChapter(mCurrentChapter.getPreid(), PRELOAD_PRE, new HttpComm.CallBack() {
                    @Override
                    public void onCall(Object arg0) {
                        // The previous chapter opens at offset 0, so last() moves to its final
                        // page before the turn. Turning back therefore lands at the end of that
                        // chapter.
                        getPagefactory().last();
                        mNextPage = getPagefactory().getCurrentPage();
                        mPageWidget.setBitmaps(mCurrentPage, mNextPage);
                        mCurrentPage = mNextPage;
                        mPageWidget.abortAnimation();
                        if(withAnim) {
                            if(motionevent.getX() > mPageWidget.getWidth() / 2) {
                                motionevent.setLocation(mPageWidget.getWidth(), 0);
                            } else {
                                motionevent.setLocation(0, 0);
                            }
                            mPageWidget.turnPager(motionevent);
                        } else {
                            mPageWidget.refresh(motionevent);
                        }
                    }
                });
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void refresh() {
        // Both slots get the page at the factory's current position, so the redraw shows no turn.
        mCurrentPage = getPagefactory().getCurrentPage();
        mPageWidget.setBitmaps(mCurrentPage, mCurrentPage);
        super.refresh();
    }

    public void openBook(final Chapterinfo mCurrentChapterTmp, File file, final int preload, HttpComm.CallBack callback, Object arg0) {
        // Runs in a fixed order: id and title, open at offset 0, mCurrentChapter, then the
        // callback, then the preload. An IOException is only logged, and the callback still runs.
        chapterId = mCurrentChapterTmp.getId();
        getPagefactory().setTitle(mCurrentChapterTmp.getSubhead());
        try {
            getPagefactory().openbook(file, 0);
        } catch (IOException e) {
            e.printStackTrace();
            DebugUtils.dlog(TAG,"hello --- error openbook");
        }

        mCurrentChapter = mCurrentChapterTmp;
        callback.onCall(arg0);

        // 预加载下一章或者上一章
        new Thread(){
            @Override
            public void run() {
                if(PRELOAD_PRE == preload) {
                    HttpImpl.downloadChapter(Readbook.this, mCurrentChapterTmp.getPreid());
                } else if(PRELOAD_NEXT == preload) {
                    HttpImpl.downloadChapter(Readbook.this, mCurrentChapterTmp.getNextId());
                }
            }
        }.start();
    }

    public void order(final Account user, final String textid, final int preload, final HttpComm.CallBack callback) {
        HttpComm.asyncRequest(Readbook.this, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException {
                // The reply map carries "ret" and "msg".
                return HttpImpl.subChapters(Readbook.this, user.getU_id(), user.getSessionId_beiwo(), textid);
            }
        }, new HttpComm.CallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCall(Object arg0) {
                Map<String, String> map = (Map<String, String>) arg0;
                String ret = map.get("ret");
                // "200" marks the chapter readable in the DB for the last user id and loads it
                // again with the same callback. "202" with one of two messages either opens
                // recharge or shows the message. Any other reply does nothing.
                if(TextUtils.equals(ret, "200")) {
                    dbAdapter.changeChapterReadable(Readbook.this, LocalStore.getLastUid(Readbook.this), aid, textid, true);
                    loadChapter(textid, preload, callback);
                } else if(TextUtils.equals(ret, "202")) {
                    if(TextUtils.equals(map.get("msg"), "账户余额不足")) {
                        CommonUtils.goChargeCenter(Readbook.this, map.get("msg"));
                    } else if(TextUtils.equals(map.get("msg"), "章节订阅失败")) {
                        ViewUtils.toastLong(Readbook.this, map.get("msg"));
                    }
                }
            }
        });
    }

    // A drag to the right turns back and any other drag turns forward. On success, the old and new
    // pages go to the widget and mCurrentPage advances. A running animation is stopped, and the
    // turn is then animated from an edge or made to follow the finger. Returns false when nothing
    // can be turned now.
    boolean loadPages(final MotionEvent motionevent, final boolean withAnim) {
        boolean result = false;
        DebugUtils.dlog(TAG, "turnPageHandle");
        if(mPageWidget.isDragToRight() ? turnToPrePage(motionevent, withAnim) : turnToNextPage(motionevent, withAnim)) {
            mPageWidget.setBitmaps(mCurrentPage, mNextPage);
            mCurrentPage = mNextPage;
            mPageWidget.abortAnimation();
            if(withAnim) {
                DebugUtils.dlog(TAG, "origin X = " + motionevent.getX());
                if(motionevent.getX() > mPageWidget.getWidth() / 2) {
                    motionevent.setLocation(mPageWidget.getWidth(), 0);
                } else {
                    motionevent.setLocation(0, 0);
                }
                DebugUtils.dlog(TAG, "now X = " + motionevent.getX());
                mPageWidget.turnPager(motionevent);
            } else {
                mPageWidget.refresh(motionevent);
            }
            result = true;
        }
        return result;
    }
    // Selection text and, for a tapped note, its Y position and id. Popup buttons in onClick read
    // these.
    private String mSelection;
    private float mSelectionY;
    private long mSelectionNoteId;
    @Override
    public void onTouch(PagerTouchListener.TouchArea area) {
        // Touching either cursor shows the selection popup. Elsewhere in selection mode, the first
        // tap hides the popup and the next one leaves selection mode.
        switch (area) {
            case startCursor:
            case endCursor:
                selectionPop3.setVisibility(View.VISIBLE);
                break;
            case other:
                if(mPageWidget.getmMode() == PageWidget.MODE_SELECTION) {
                    if(selectionPop3.getVisibility() == View.VISIBLE) {
                        selectionPop3.setVisibility(View.INVISIBLE);
                    } else {
                        exitSelectionMode();
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onTouchCursor(float Dx, float Dy, float mScreenWidth,float mScreenHeight, String mSelection, int offset) {
        // Relies on the popup's layout params holding pixel sizes. The mScreenWidth parameter
        // hides the field, so the width passed in is used.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectionPop3.getLayoutParams();
        // Keeps the popup centred on Dx but fully on screen, with its bottom at Dy. Example: width
        // 400, screen 1080: Dx 100 becomes 200 (left margin 0), and Dx 1000 becomes 880 (left
        // margin 680). Dy 50 with height 120 becomes 120 (top margin 0).
        if(Dx < lp.width / 2) {
            Dx = lp.width / 2;
        }
        if(Dx > mScreenWidth - lp.width / 2) {
            Dx = mScreenWidth - lp.width / 2;
        }
        if (Dy < lp.height) {
            Dy = lp.height;
        }
        lp.setMargins((int) Dx-lp.width / 2, (int) Dy - lp.height, 0, 0);
        selectionPop3.setLayoutParams(lp);

        DebugUtils.dlog(TAG, "the selection = "+mSelection);
        this.mSelection = mSelection;
        // The offset is kept so a later note is tied to this spot in the text.
        mReadTextSelectionUtil.setSelectionOffset(offset);
    }
    @Override
    public void onTouchNoteHandle(PagerTouchListener.TouchArea area,int y, long id) {
        DebugUtils.dlog(TAG, "onTouchNoteHandle");
        showNoteInputBox(y, id);
    }
    public void showNoteInputBox(int y, long id) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noteInputBoxLayout.getLayoutParams();
        DebugUtils.dlog(TAG, "the height = "+noteInputBoxLayout.getHeight());
        // Puts the box's bottom at y, clamped to the top edge. Example: y 300 with height 200
        // gives a top margin of 100, and y 150 gives 0. Before the first layout the height is 0,
        // so the box then starts at y.
        y = y - noteInputBoxLayout.getHeight();
        if (y < 0) {
            y = 0;
        }
        lp.setMargins((int) noteInputBoxLayout.getX(), y, 0, 0);
        noteInputBoxLayout.setLayoutParams(lp);
        // When no note has this id, the box keeps whatever text it last had.
        note = dbAdapter.queryBookNote(id, this);
        if (note != null) {
            noteInputBox.setText(note.getContent());
        }
        noteInputBoxLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onTouchSelection(final String selection, final float Y, final long noteId) {
        DebugUtils.dlog(TAG, "onTouchSelection");
        mSelection = selection;
        mSelectionNoteId = noteId;
        mSelectionY = Y;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectionPop4.getLayoutParams();
        // Centres the note popup horizontally with its bottom at Y. Example: screen 1080 and width
        // 400 give a left margin of 340.
        lp.setMargins(PhoneUtils.getScreenPix(this)[0] / 2 - lp.width / 2, (int) mSelectionY - lp.height, 0, 0);
        selectionPop4.setLayoutParams(lp);
        selectionPop4.setVisibility(View.VISIBLE);
    }
    // The note last loaded by showNoteInputBox, or null when none was found.
    BookNote note;
}
