/*
 * Base activity for the book reader screen. It inflates the reading layout, binds its views, wires
 * click, seek and radio listeners, and builds a page widget with two screen-sized bitmaps and
 * canvases that pages are drawn into. The page factory is not created here: subclasses supply it
 * through setPagefactory, and it is then used by the night toggle, the font seek bar and
 * onDestroy. onCreate runs a fixed chain in which later steps use views and values set by earlier
 * ones. doShow, doGone and openTextSet show and hide the menus and switch the window's fullscreen
 * flag, while LocalStore keeps font size, brightness, night mode and background between sessions.
 */
package com.pelvolia.cn.activitys.reading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.PhoneUtils;
import com.pelvolia.book.beans.BookDetailBean;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.utils.BookShareutils;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.BookPageFactory;
import com.pelvolia.book.view.PageWidget;
import com.pelvolia.book.view.PageWidgetFactory;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

/**
 * 新阅读 UI处理
 */
public abstract class BaseReadBook extends BaseActivity implements View.OnClickListener,
        OnPageChangedListener {

    /**
     * Tag passed to DebugUtils.dlog for every log line of this class.
     */
    private static final String TAG = BaseReadBook.class.getSimpleName();

    // 友盟分享
    public UMSocialService mController;

    /**
     * Chapter menu for the current aid, filled in onResume from the local file or the server;
     * stays null when neither returns one.
     */
    protected BookMenu mBookMenu;
    public PageWidget mPageWidget;
    /**
     * Screen-sized page bitmaps created in InitSetting and recycled in onDestroy.
     */
    public Bitmap mCurPageBitmap, mNextPageBitmap;
    /**
     * Canvases that draw into the two page bitmaps; onDestroy drops them together with the
     * bitmaps.
     */
    public Canvas mCurPageCanvas, mNextPageCanvas;
    public Button btnBack;
    public ViewGroup btnBM;

    public SeekBar readszseek;
    public SeekBar readltseek;
    public RadioGroup rdbgRG;
    public RelativeLayout yy3;
    public Button btnReadjps1;
    public Button btnReadjps2;
    public Button btnReadsize1;
    public Button btnReadsize2;
    public Button btnReadlight1;
    public Button btnReadlight2;
    public RadioGroup group;
    public RadioButton rdbg1;
    public RadioButton rdbg2;
    public RadioButton rdbg3;
    public RadioButton rdbg4;
    public RadioButton rbtn2;
    public RadioButton rbtn3;
    public RadioButton rbtn4;
    public RadioButton rbtn5;
    public LinearLayout rly1;
    public LinearLayout rly2;
    public LinearLayout rly3;
    public LinearLayout rly5;
    public LinearLayout readset;
    public RelativeLayout showly1;
    public RelativeLayout showly2;
    public RelativeLayout showly3;
    public TextView jpTex;
    private RelativeLayout help;
    public Button btnML;
    /**
     * Screen width and height in pixels from PhoneUtils.getScreenPix, set by screenMeasure; they
     * size both the page widget and the page bitmaps.
     */
    public int sw;
    public int sh;
    public RelativeLayout yy;
    public RelativeLayout menuRl;
    public RelativeLayout topRl;
    public TextView titleTx;
    public FrameLayout rl;
    public SeekBar chapterProcessSeekBar;
    public View readbook_dircache;
    public Animation animationin;
    public Animation animationins;
    public Animation animationout;
    public Animation animationouts;
    public Animation loadAnimation;
    public Animation animationout_textset;
    public Animation animationInShare;
    public Animation animationOutShare;
    public Animation anima_dircachein;
    private Animation dircache_out;

    public ImageView readbook_bookmark;
    public View readbook_prechapter;
    public View readbook_nextchap;
    public View readbook_textset;
    public View readbook_download;
    public View readbook_voice;
    protected ImageView readbook_autoread;
    protected TextView readbook_reviewcount;
    private ImageView readbook_share;
    public RelativeLayout readbook_textset_botton;
    public View readbook_night;
    protected ListView readbook_dircachelist;
    protected ImageView readbook_simulation;
    protected ImageView readbook_sliding;
    public ImageView readbook_bgwhite;
    public ImageView readbook_bgchaki;
    public ImageView readbook_bgbrown;
    public ImageView readbook_bggree;
    public ImageView readbook_bgblue;
    public ImageView readbook_bgred;
    /**
     * Panel currently open in the settings area; it starts as readset and is hidden before another
     * panel replaces it (see setRadioInit and doGone).
     */
    public LinearLayout nowly;
    public ImageView monthTicket;
    public TextView noteInputBox;
    public LinearLayout noteInputBoxLayout;
    // 绑定布局
    public LinearLayout selectionPop3;
    public LinearLayout selectionPop4;
    protected Button pop3Copy;
    protected Button pop3Note;
    protected Button pop3Share;
    protected Button pop4Copy;
    protected Button pop4Note;
    protected Button pop4Share;
    protected Button pop4Clear;
    public RelativeLayout rl_dibu;
    public ImageView iv_dayornight2;
    private AlphaAnimation animationout3;
    private Animation animationin2;
    /**
     * Set only through setPagefactory; onDestroy, the font seek bar and the night toggle call into
     * it, so a subclass must set it before those run.
     */
    private BookPageFactory pagefactory;

    /**
     * Share fields, filled from the book detail response in processDate and ShareBookdate.
     */
    public String url;
    public String bookname;
    public String bookdescrip;
    public String bookid;
    /**
     * Book id, read from the intent extra "aid" in onResume; it keys the menu cache, the share
     * request URL and the download check.
     */
    public String aid;

    protected abstract void getIntentParams();


    /**
     * Font-size progress captured when a drag starts, so a drag that ends on the same value
     * repaints nothing.
     */
    private int lastseek;
    /**
     * Background id copied from LocalStore when the screen opens in night mode.
     */
    public int nowbgid = 0;
    private int admk = 0;
    private BookDetailBean shareBookinfo;


    /**
     * True from onCreate until onDestroy; the handler drops messages while it is false.
     */
    private boolean isRunning;

    public abstract void firstGuide();

    public abstract void openBookMenu();

    protected abstract void openDirCache();

    /**
     * Loads the slide and rotate animations used by the menus, then builds two 200 ms fades:
     * animationin2 fades from 0 to 1, animationout3 from 1 to 0.
     */
    private void initAnimation() {
        animationin = AnimationUtils.loadAnimation(this, R.anim.menu_in);
        animationout = AnimationUtils.loadAnimation(this, R.anim.menu_out);
        animationins = AnimationUtils.loadAnimation(this, R.anim.menu_ins);
        animationouts = AnimationUtils.loadAnimation(this, R.anim.menu_outs);
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.load_rotate);
        animationout_textset = AnimationUtils.loadAnimation(this, R.anim.textset_menu_out);
        animationInShare = AnimationUtils.loadAnimation(this, R.anim.menu_in_share);
        animationOutShare = AnimationUtils.loadAnimation(this, R.anim.menu_out_share);
        anima_dircachein = AnimationUtils.loadAnimation(this, R.anim.dircache_in);
        dircache_out = AnimationUtils.loadAnimation(this, R.anim.dircache_out);

        setAnimationin2(new AlphaAnimation(0.0F, 1.0F));
        getAnimationin2().setDuration(200L);

        setAnimationout3(new AlphaAnimation(1.0F, 0.0F));
        getAnimationout3().setDuration(200L);

    }

    /**
     * Needs initView to have run, or these calls hit null views. Most views route to this
     * activity's onClick, which the abstract class leaves to its subclass; the rest get inline
     * listeners below.
     */
    private void  initEvent() {

        btnBack.setOnClickListener(this);
        btnBM.setOnClickListener(this);
        readbook_reviewcount.setOnClickListener(this);
        btnReadsize1.setOnClickListener(this);
        btnReadsize2.setOnClickListener(this);
        btnReadlight1.setOnClickListener(this);
        btnReadlight2.setOnClickListener(this);
        btnReadjps1.setOnClickListener(this);
        btnReadjps2.setOnClickListener(this);
        rly1.setOnClickListener(this);
        rly2.setOnClickListener(this);
        rly3.setOnClickListener(this);
        rly5.setOnClickListener(this);
        readset.setOnClickListener(this);
        yy3.setOnClickListener(this);
        pop3Copy.setOnClickListener(this);
        pop3Note.setOnClickListener(this);
        pop3Share.setOnClickListener(this);
        pop4Copy.setOnClickListener(this);
        pop4Note.setOnClickListener(this);
        pop4Share.setOnClickListener(this);
        pop4Clear.setOnClickListener(this);
        readbook_simulation.setOnClickListener(this);
        readbook_sliding.setOnClickListener(this);
        readbook_autoread.setOnClickListener(this);
        noteInputBox.setOnClickListener(this);
        readbook_bgwhite.setOnClickListener(this);
        readbook_bgchaki.setOnClickListener(this);
        readbook_bgbrown.setOnClickListener(this);
        readbook_bggree.setOnClickListener(this);
        readbook_bgblue.setOnClickListener(this);
        readbook_bgred.setOnClickListener(this);
        readbook_prechapter.setOnClickListener(this);
        readbook_nextchap.setOnClickListener(this);
        readbook_textset_botton.setOnClickListener(this);
        menuRl.setOnClickListener(this);
        readbook_voice.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBookMenu();

                    }
                }
        );

        readbook_textset.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTextSet();

                    }
                }
        );

        readbook_download.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A book whose aid contains "qiyou" only gets a toast here; every other
                        // book opens the directory cache panel.
                        if (aid.contains("qiyou")) {
                            Toast("该书籍暂不支持批量章节下载");
                        } else {
                            openDirCache();
                        }

                    }
                }
        );

        // The help overlay hides itself when tapped.
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                help.setVisibility(View.GONE);
            }
        });
        // yy is the layer shown by doShow; tapping it closes every open menu through doGone.
        yy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGone();
            }
        });


        // Toggles the global Constants.isNight flag. Each branch swaps the factory's background
        // and text colors, repaints, stores 1 (night) or 0 (day) with setMrnt so DayOrNightSetting
        // restores it next time, and swaps the button icon.
        readbook_night.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (!Constants.isNight) {
                                                      getPagefactory().setBackgroundResId(R.color.readbook_bg_night);
                                                      getPagefactory().setTextColorResId(R.color.readbook_text_night, R.color.readbook_readnight);
                                                      refresh();
                                                      LocalStore.setMrnt(BaseReadBook.this, 1);
                                                      Constants.isNight = true;
                                                      readbook_night.setBackgroundResource(R.drawable.readbook_day_model);
                                                  } else if (Constants.isNight) {
                                                      getPagefactory().setBackgroundResId(R.color.readbook_bg_sun);
                                                      getPagefactory().setTextColorResId(R.color.readbook_text_sun, R.color.readbook_title1);
                                                      refresh();
                                                      LocalStore.setMrnt(BaseReadBook.this, 0);
                                                      Constants.isNight = false;
                                                      readbook_night.setBackgroundResource(R.drawable.readbook_night_model);
                                                  }
                                              }
                                          }

        );

        readbook_share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断网络是否良好
                        NetType type = NetUtils.checkNet(BookApp.getInstance());
                        // The share info is only requested when NetUtils reports some network
                        // type; with no network a toast is shown instead.
                        if (!NetType.TYPE_NONE.equals(type)) {
                            getShareInfo();
                        } else {
                            Toast.makeText(BaseReadBook.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Looks up every view in the reading layout, so it must run after setContentView; initEvent
     * and InitSetting then use the fields it fills.
     */
    private void initView() {

        readszseek = (SeekBar) findViewById(R.id.readszseek);
        chapterProcessSeekBar = (SeekBar) findViewById(R.id.readbook_seekbar);
        readltseek = (SeekBar) findViewById(R.id.readbook_light_seekbar);
        btnReadjps1 = (Button) findViewById(R.id.btn_readjps1);
        btnReadjps2 = (Button) findViewById(R.id.btn_readjps2);
        btnReadsize1 = (Button) findViewById(R.id.readbook_textsize_del);
        btnReadsize2 = (Button) findViewById(R.id.readbook_textsize_add);
        btnReadlight1 = (Button) findViewById(R.id.btn_readlight1);
        btnReadlight2 = (Button) findViewById(R.id.btn_readlight2);
        topRl = (RelativeLayout) findViewById(R.id.read_top);
        rdbg1 = (RadioButton) findViewById(R.id.rdbg1);
        rdbg2 = (RadioButton) findViewById(R.id.rdbg2);
        rdbg3 = (RadioButton) findViewById(R.id.rdbg3);
        rdbg4 = (RadioButton) findViewById(R.id.rdbg4);
        rbtn2 = (RadioButton) findViewById(R.id.menu_btn2);
        rbtn3 = (RadioButton) findViewById(R.id.menu_btn3);
        rbtn4 = (RadioButton) findViewById(R.id.menu_btn4);
        rbtn5 = (RadioButton) findViewById(R.id.menu_btn5);
        group = (RadioGroup) findViewById(R.id.radioGroup);
        rdbgRG = (RadioGroup) findViewById(R.id.rdbgRG);
        rly1 = (LinearLayout) findViewById(R.id.do_readsize);
        rly2 = (LinearLayout) findViewById(R.id.do_readbg);
        rly3 = (LinearLayout) findViewById(R.id.do_readlight);
        rly5 = (LinearLayout) findViewById(R.id.do_readjp);
        // nowly and readset start as the same panel, so the first panel switch in setRadioInit
        // hides readset.
        nowly = readset = (LinearLayout) findViewById(R.id.do_readset);
        help = (RelativeLayout) findViewById(R.id.read_help);
        jpTex = (TextView) findViewById(R.id.readjp_txt);
        yy = (RelativeLayout) findViewById(R.id.read_yy);
        menuRl = (RelativeLayout) findViewById(R.id.menu_button);
        rl = (FrameLayout) findViewById(R.id.read_txrl);


        selectionPop3 = (LinearLayout) findViewById(R.id.readSelectionPop3);
        selectionPop4 = (LinearLayout) findViewById(R.id.readSelectionPop4);

        noteInputBox= (TextView) findViewById(R.id.noteInputBox);
        noteInputBoxLayout=(LinearLayout) findViewById(R.id.noteInputBoxLayout);
        pop3Copy = (Button) findViewById(R.id.pop3_copy);
        pop3Note= (Button) findViewById(R.id.pop3_note);
        pop3Share = (Button) findViewById(R.id.pop3_share);
        pop4Copy = (Button) findViewById(R.id.pop4_copy);
        pop4Note= (Button) findViewById(R.id.pop4_note);
        pop4Share= (Button) findViewById(R.id.pop4_share);
        pop4Clear= (Button) findViewById(R.id.pop4_clear);
        btnBack = (Button) findViewById(R.id.novel_mulu_back);



        yy3 = (RelativeLayout) findViewById(R.id.read_yy3);
        showly1 = (RelativeLayout) findViewById(R.id.showly1);
        showly2 = (RelativeLayout) findViewById(R.id.showly2);
        showly3 = (RelativeLayout) findViewById(R.id.showly3);
        titleTx = (TextView) findViewById(R.id.title_tv);

        // onCreate lets the window lay out under the status bar, so the top bar gets a top margin
        // equal to the status bar height to sit below it, plus a fixed height from px146.
        int statusHeight = getStatusHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = statusHeight;
        params.height = getResources().getDimensionPixelSize(R.dimen.px146);
        topRl.setLayoutParams(params);


        readbook_bookmark = (ImageView) findViewById(R.id.readbook_bookmark);
        readbook_reviewcount = (TextView) findViewById(R.id.readbook_reviewcount);
        // The review count view starts hidden, although it still gets a click listener in
        // initEvent.
        readbook_reviewcount.setVisibility(View.GONE);

        readbook_prechapter = findViewById(R.id.readbook_prechapter);
        readbook_nextchap = findViewById(R.id.readbook_nextchapter);
        readbook_voice = findViewById(R.id.readbook_voice);


        readbook_textset = findViewById(R.id.readbook_textset);
        readbook_download = findViewById(R.id.readbook_download);
        readbook_textset_botton = (RelativeLayout) findViewById(R.id.readbook_textset_botton);
        readbook_night = (ImageView) findViewById(R.id.readbook_night_model);

        readbook_dircache = (RelativeLayout) findViewById(R.id.readbook_direct_cache);
        readbook_simulation = (ImageView) findViewById(R.id.readbook_simulation);
        readbook_sliding = (ImageView) findViewById(R.id.readbook_sliding);
        readbook_autoread = (ImageView) findViewById(R.id.readbook_autoread);


        readbook_dircachelist = (ListView) findViewById(R.id.readbook_cache_list);

        readbook_bgwhite = (ImageView) findViewById(R.id.readbook_bgwhite);
        readbook_bgchaki = (ImageView) findViewById(R.id.readbook_bgchaki);
        readbook_bgbrown = (ImageView) findViewById(R.id.readbook_bgbrown);
        readbook_bggree = (ImageView) findViewById(R.id.readbook_bggree);
        readbook_bgblue = (ImageView) findViewById(R.id.readbook_bgblue);
        readbook_bgred = (ImageView) findViewById(R.id.readbook_bgred);


        readbook_share = (ImageView) findViewById(R.id.readbook_share);
        btnBM = (ViewGroup) findViewById(R.id.bf_radioGroup);
        rl_dibu = (RelativeLayout) findViewById(R.id.rl_dibu);
        iv_dayornight2 = (ImageView) findViewById(R.id.iv_dayornight2);
    }

    /**
     * Applies the stored keep-screen-on preference; onStop always turns it off again.
     */
    protected void screenSetting() {
        boolean isKeep = LocalStore.getKeepScreenOn(this);

        if (isKeep) {
            CommonUtils.keepScreenOn(this, true);
        } else {
            CommonUtils.keepScreenOn(this, false);
        }
    }


    /**
     * Stores screen width and height; InitSetting calls it first because the page widget and
     * bitmaps need these sizes.
     */
    private void screenMeasure() {
        int[] screen = PhoneUtils.getScreenPix(this);
        sw = screen[0];
        sh = screen[1];
    }

    /**
     * -1 means no brightness is stored yet. On first run the system brightness plus 80 is stored
     * and applied: a system value of 100 stores and applies 180.
     */
    private void ScreenBrightnessSetting() {
        int sysBrightness = LocalStore.getMrld(this);
        if (sysBrightness == -1) {
            sysBrightness = Util.getScreenBrightness(BaseReadBook.this) + 80;
            LocalStore.setMrld(BaseReadBook.this, sysBrightness);
        }
        Util.setBrightness(this, sysBrightness);

    }

    /**
     * Builds the page widget and page buffers, restores the seek bars, then attaches their
     * listeners and restores the day or night look.
     */
    private void InitSetting() {
        screenMeasure();

        PageWidgetFactory.PageWidgetType pewi = SharedPreferenceUtils.getPageWidgetType(this);
        // The page-turn style comes from SharedPreferenceUtils, and the factory builds a matching
        // widget at full screen size.
        mPageWidget = PageWidgetFactory.createPageWidget(this, sw, sh, pewi);
        // Index 0 puts the widget beneath the other children of the FrameLayout, so the menus and
        // overlays in rl draw on top of the page.
        rl.addView(mPageWidget, 0);
        // ARGB_4444 takes 2 bytes per pixel, so a 1080x1920 screen costs about 4 MB per bitmap and
        // about 8 MB for both.
        setmCurPageBitmap(Bitmap
                .createBitmap(sw, sh, Bitmap.Config.ARGB_4444));
        setmNextPageBitmap(Bitmap
                .createBitmap(sw, sh, Bitmap.Config.ARGB_4444));

        setmCurPageCanvas(new Canvas(getmCurPageBitmap()));
        setmNextPageCanvas(new Canvas(getmNextPageBitmap()));

        // With a stored brightness the bar starts at the current system brightness; with -1 stored
        // it starts at 20.
        readltseek.setProgress(LocalStore.getMrld(this) != -1 ? Util.getScreenBrightness(this) : 20);
        readszseek.setProgress(LocalStore.getFontsize(this));


        // Listeners are attached only after the initial setProgress calls, so restoring the bars
        // does not trigger the brightness listener's write.
        setSeekInint();
        setRadioInit();

        DayOrNightSetting();
    }


    /**
     * Restores the day/night menu button from the stored mode. In night mode it hides the
     * background panel and keeps the stored background id; in day mode it checks the stored
     * background in rdbgRG.
     */
    private void DayOrNightSetting() {
        if (LocalStore.getMrnt(this) == 1) {
            rbtn4.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.selector_day), null, null);
            rbtn4.setText("白 天");
            rly2.setVisibility(View.GONE);
            iv_dayornight2.setVisibility(View.GONE);
            nowbgid = LocalStore.getMrbg(this);
        } else {
            rbtn4.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.selector_night), null, null);
            rbtn4.setText("夜晚");
            rdbgRG.setVisibility(View.VISIBLE);
            ((RadioButton) rdbgRG.getChildAt(Integer.valueOf(LocalStore.getMrbg(this) * 2))).setChecked(true);
        }
        if (LocalStore.getMrnt(this) == 1) {
            rbtn4.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.selector_day), null, null);
        }
    }

    /**
     * The order matters: setContentView must precede initView's lookups, initView must precede
     * initEvent and InitSetting, and ScreenBrightnessSetting stores a brightness before
     * InitSetting reads it back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtils.dlog(TAG, "onCreate");
        DebugUtils.dlog(TAG, "onResume");
        isRunning = true;
        // These flags let the content lay out over the whole screen, including under the status
        // bar; initView offsets the top bar for this.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.readbook_new);
        getIntentParams();
        firstGuide();
        initAnimation();
        initView();
        initEvent();
        screenSetting();
        ScreenBrightnessSetting();
        InitSetting();
        // Starts in fullscreen; doShow clears the flag while the menus are visible.
        hideStatusBar();
    }

    /**
     * Subclass hook for handler messages; it runs only while the activity is running, and its
     * exceptions are printed, not rethrown.
     */
    protected void handlerMessage(Message msg) {
    }

    /**
     * Main-thread handler that forwards messages to handlerMessage while isRunning is true, so
     * messages arriving after onDestroy are dropped.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRunning) {
                try {
                    handlerMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sets isRunning false first so later handler messages are ignored, then recycles and clears
     * both page bitmaps and canvases before releasing the page factory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (null != mCurPageBitmap && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }
        if (null != mNextPageBitmap && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
        mNextPageCanvas = null;
        mCurPageCanvas = null;
        // Calls into the factory set by the subclass.
        getPagefactory().destry();
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugUtils.dlog(TAG, "onNewIntent");
        setIntent(intent);
        getIntentParams();
    }

    /**
     * Cuts the description to at most 35 characters, refills the share fields and starts sharing
     * with the social service from processDate. A 50-character description keeps characters 0 to
     * 34, and a 20-character one is kept whole.
     */
    protected void ShareBookdate(BookDetailBean data) {
        if (data.body.bookinfo.description.length() < 35) {
            bookdescrip = data.body.bookinfo.description;
        } else {
            bookdescrip = data.body.bookinfo.description.substring(0, 35);
        }
        bookname = data.body.bookinfo.title;
        url = data.body.bookinfo.imagefname;
        bookid = data.body.bookinfo.articleid;
        BookShareutils shareUtils = new BookShareutils(BaseReadBook.this, bookname, bookdescrip, bookid, url, mController);
        shareUtils.ShareBook();
    }

    protected void Toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    // 获取分享信息
    protected void getShareInfo() {
        // Requests the book detail for aid as JSON with a 3 second timeout; a failure shows a
        // toast, a success parses the body and moves to processDate.
        HttpUtils HU = new HttpUtils();
        HU.configTimeout(3 * 1000);//超时连接
        HU.send(HttpRequest.HttpMethod.GET, String.format("http://appapi.example/web/qy_book.php?a=get_article_info&articleid=%s&data=json", aid), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(BaseReadBook.this, "网络不稳定..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Gson gson = new Gson();
                // Gson maps the raw response into BookDetailBean, which processDate then reads.
                shareBookinfo = gson.fromJson(info.result, BookDetailBean.class);
                processDate();
            }
        });
    }

    /**
     * Copies title, cover file name and article id from the parsed response, gets the social
     * service for "com.umeng.share" and passes the response to ShareBookdate, which sets these
     * fields again and trims the description.
     */
    protected void processDate() {
        bookname = shareBookinfo.body.bookinfo.title;
        url = shareBookinfo.body.bookinfo.imagefname;
        bookid = shareBookinfo.body.bookinfo.articleid;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        ShareBookdate(shareBookinfo);
    }

    /**
     * Uses the top of the window's visible frame as the status bar height. When that top is 0, it
     * reads the platform's status_bar_height dimension by reflection; if that fails too, the
     * exception is printed and 0 is returned.
     */
    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // 取不到时通过反射读取系统状态栏高度
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int dimenId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * The menu key toggles the menus: doGone if the menu bar or text settings panel is visible,
     * otherwise doShow. Back closes the directory cache panel first, then any menus, and only then
     * leaves the reader. Both keys are consumed, and all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugUtils.dlog(TAG, "onkeydown");
        boolean consume;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (menuRl.getVisibility() == View.VISIBLE || readbook_textset_botton.getVisibility() == View.VISIBLE) {
                doGone();

            } else {
                doShow();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugUtils.dlog(TAG, "onback");
            if (readbook_dircache != null & readbook_dircache.getVisibility() == View.VISIBLE) {
                DebugUtils.dlog(TAG, "onback");
                readbook_dircache.startAnimation(dircache_out);
                readbook_dircache.setVisibility(View.INVISIBLE);
            } else {
                if (yy.getVisibility() == View.VISIBLE) {
                    doGone();
                } else {
                    // The same global flags as goback are reset before finishing.
                    Constants.isShowMenu = false;
                    Constants.isprocessSlid = true;

                    finish();
                }
            }
            return true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    /**
     * Resets the global menu and slide flags in Constants, then closes the reader.
     */
    public void goback() {
        Constants.isShowMenu = false;
        Constants.isprocessSlid = true;
        finish();

    }

    /**
     * Hides every reader menu. Exit animations play only for panels that are visible, and all
     * panels are then set GONE. Finally the four exit animations are cancelled, so a later show
     * does not start from a half-run state.
     */
    public void doGone() {
        nowly.setVisibility(View.GONE);
        group.clearCheck();
        if (menuRl.getVisibility() == View.VISIBLE && topRl.getVisibility() == View.VISIBLE) {
            menuRl.startAnimation(animationout);
            menuRl.setVisibility(View.GONE);
            topRl.startAnimation(animationouts);
            topRl.setVisibility(View.GONE);
            // The status bar is hidden again only after the top bar's slide-out ends, so it stays
            // visible while the bar animates away.
            animationouts.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideStatusBar();
                }
            });

        }
        // Closing the text settings panel hides the status bar at once, with no wait for the
        // animation.
        if (readbook_textset_botton.getVisibility() == View.VISIBLE) {
            readbook_textset_botton.startAnimation(animationout_textset);
            hideStatusBar();
        }
        if (readbook_dircache.getVisibility() == View.VISIBLE) {
            readbook_dircache.startAnimation(dircache_out);
        }
        // These run whether or not anything was visible, so doGone can be called at any time to
        // reach the no-menu state.
        yy.setVisibility(View.GONE);
        menuRl.setVisibility(View.GONE);
        topRl.setVisibility(View.GONE);
        readbook_textset_botton.setVisibility(View.GONE);
        readbook_dircache.setVisibility(View.GONE);
        animationout.cancel();
        animationouts.cancel();
        animationout_textset.cancel();
        dircache_out.cancel();
    }

    /**
     * ORs FLAG_FULLSCREEN into the window flags, hiding the status bar and leaving the other flags
     * as they were.
     */
    protected void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * Clears only the FLAG_FULLSCREEN bit, bringing back the status bar while the menus are shown.
     */
    private void showStatus() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * Runs only when the top bar is GONE, so a second call while the menus are open does not
     * restart the animations. The status bar is shown first, then the overlay and both bars slide
     * in.
     */
    public void doShow() {
        if (topRl.getVisibility() == View.GONE) {
            showStatus();
            yy.setVisibility(View.VISIBLE);
            menuRl.startAnimation(animationin);
            topRl.startAnimation(animationins);
            menuRl.setVisibility(View.VISIBLE);
            topRl.setVisibility(View.VISIBLE);
        }
    }

    public BookPageFactory getPagefactory() {
        return pagefactory;
    }

    public void setPagefactory(BookPageFactory pagefactory) {
        this.pagefactory = pagefactory;
    }

    public SeekBar getReadltseek() {
        return readltseek;
    }

    public void setReadltseek(SeekBar readltseek) {
        this.readltseek = readltseek;
    }

    public SeekBar getReadszseek() {
        return readszseek;
    }

    public void setReadszseek(SeekBar readszseek) {
        this.readszseek = readszseek;
    }

    public Bitmap getmCurPageBitmap() {
        return mCurPageBitmap;
    }

    public void setmCurPageBitmap(Bitmap mCurPageBitmap) {
        this.mCurPageBitmap = mCurPageBitmap;
    }

    public Bitmap getmNextPageBitmap() {
        return mNextPageBitmap;
    }

    public void setmNextPageBitmap(Bitmap mNextPageBitmap) {
        this.mNextPageBitmap = mNextPageBitmap;
    }

    public Canvas getmCurPageCanvas() {
        return mCurPageCanvas;
    }

    public void setmCurPageCanvas(Canvas mCurPageCanvas) {
        this.mCurPageCanvas = mCurPageCanvas;
    }

    public Canvas getmNextPageCanvas() {
        return mNextPageCanvas;
    }

    public void setmNextPageCanvas(Canvas mNextPageCanvas) {
        this.mNextPageCanvas = mNextPageCanvas;
    }

    public PageWidget getmPageWidget() {
        return mPageWidget;
    }

    public void setmPageWidget(PageWidget mPageWidget) {
        this.mPageWidget = mPageWidget;
    }

    /**
     * Keep-screen-on is turned off whenever the reader leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils.keepScreenOn(this, false);
    }


    /**
     * Font size applies only when a drag ends on a value other than its start: the factory gets
     * the new size, the page is repainted and the size is stored. Brightness applies on every
     * progress change.
     */
    public void setSeekInint() {
        readszseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With a drag from 18 that ends on 18, no repaint or store happens.
                if (lastseek != getReadszseek().getProgress()) {

                    BookPageFactory bp = getPagefactory();

                    bp.setFontSize(getReadszseek().getProgress());
                    refresh();
                    LocalStore.setFontsize(BaseReadBook.this, getReadszseek().getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastseek = seekBar.getProgress();

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        readltseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The applied and stored brightness is progress plus 20, so progress 0 gives 20
                // and progress 50 gives 70.
                Util.setBrightness(BaseReadBook.this, getReadltseek().getProgress() + 20);
                LocalStore.setMrld(BaseReadBook.this, getReadltseek().getProgress() + 20);
            }
        });
    }

    /**
     * Handles the bottom menu radio buttons. rbtn2 swaps in the reading settings panel with a
     * fade, rbtn3 opens the chapter menu and closes the menus, and rbtn5 only hides the current
     * panel.
     */
    public void setRadioInit() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbtn2.getId()) {
                    // onCheckedChanged also fires when a button is unchecked, so isChecked makes
                    // sure only a selection acts.
                    if (rbtn2.isChecked()) {
                        nowly.setVisibility(View.GONE);
                        readset.setVisibility(View.VISIBLE);
                        readset.startAnimation(getAnimationin2());
                        // Records readset as the open panel so the next switch or doGone hides it.
                        nowly = readset;
                        refresh();

                    }
                } else if (checkedId == rbtn3.getId()) {

                    if (rbtn3.isChecked()) {

                        nowly.setVisibility(View.GONE);
                        openBookMenu();
                        doGone();
                        refresh();
                    }
                } else if (checkedId == rbtn5.getId()) {
                    nowly.setVisibility(View.GONE);
                }
            }
        });

        // Background choices are not handled here: this listener does nothing, and the background
        // image views are routed to onClick in initEvent.
        rdbgRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
    }

    /**
     * Redraws the page by posting an invalidate to the widget, which can be done from any thread;
     * the redraw happens on the next UI frame.
     */
    @SuppressLint("WrongCall")
    protected void refresh() {
        mPageWidget.postInvalidate();
    }

    public void setYy(RelativeLayout yy) {
        this.yy = yy;
    }

    public RelativeLayout getYy() {
        return yy;
    }

    public Animation getAnimationin2() {
        return animationin2;
    }

    public void setAnimationin2(Animation animationin2) {
        this.animationin2 = animationin2;
    }

    public AlphaAnimation getAnimationout3() {
        return animationout3;
    }

    public void setAnimationout3(AlphaAnimation animationout3) {
        this.animationout3 = animationout3;
    }

    /**
     * Slides the text settings panel in while the top and bottom menu bars slide out, leaving only
     * that panel on screen.
     */
    protected void openTextSet() {
        readbook_textset_botton.setVisibility(View.VISIBLE);
        readbook_textset_botton.startAnimation(animationin);
        topRl.startAnimation(animationouts);
        topRl.setVisibility(View.GONE);
        menuRl.setVisibility(View.GONE);
        menuRl.startAnimation(animationout);
    }

    /**
     * Chapter list taken from mBookMenu in onResume; it keeps its old value when no menu could be
     * loaded.
     */
    protected ArrayList<Chapterinfo> menuList;


    /**
     * Re-reads aid from the current intent on every resume, then loads the chapter menu from the
     * local file. If there is no file, it fetches the menu from the server and writes the result
     * back to the file.
     */
    @Override
    protected void onResume() {
        super.onResume();

        aid = getIntent().getStringExtra("aid");

        mBookMenu = Util.loadBookMenuFromFile(aid);
        if (mBookMenu == null) {
            try {
                mBookMenu = HttpImpl.loadBookMenuFromServer(aid);
            } catch (HttpComm.NoNetException e) {
                // With no network the exception is only printed, and mBookMenu stays null.
                e.printStackTrace();
            }
            Util.write(aid, mBookMenu);
        }
        if (mBookMenu != null) {
            menuList = mBookMenu.getMenuList();
        }
    }
}
