/*
 * Connects a web page shown in a WebView to native app actions: each method marked
 * @JavascriptInterface lets page script open a screen, close the host activity, add books to the
 * shelf, start a payment, subscribe to chapters or send a text message. Both fields are set once
 * through the static factories and are shared by every callback. The one-argument factory leaves
 * act null, and every bridge method except pageBaseInfo and reOrder uses act, so an instance built
 * that way supports only those two. Network work goes through HttpComm.asyncRequest, where
 * Task.run makes the request and CallBack.onCall handles whatever it returns.
 */
package com.pelvolia.book.script;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.alipay.Alipay;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.task.AlipayTask;
import com.pelvolia.book.task.AlipayWalletPayTask;
import com.pelvolia.book.task.CheckBaoYueTask;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.BookCityActivity;
import com.pelvolia.cn.activitys.ReadingActivity;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.cn.activitys.bookreview.ReviewReplyActivity;
import com.pelvolia.cn.activitys.charge.AlipyRecharge;
import com.pelvolia.cn.activitys.charge.PrepaidCardRecharge;
import com.pelvolia.cn.activitys.charge.SMSRecharge;
import com.pelvolia.cn.activitys.useractivity.editPassWordActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.pelvolia.cn.http.RecommendClientsService;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JavaScript
{
    private static final String TAG = JavaScript.class.getSimpleName();

    public static final String NAME = "qiyue";

    /**
     * WebView driven by preOrder and reOrder; both post their work to it instead of touching it
     * directly from the bridge call.
     */
    private WebView mWebView;

    /**
     * Host activity used as context for intents, toasts, dialogs and tasks, and finished by the
     * navigation methods; it stays null when the WebView-only factory is used.
     */
    private Activity act;

    /**
     * The constructors are private, so instances come only from the newInstance factories.
     */
    private JavaScript( Activity act, WebView mWebView )
    {
        this.act = act;
        this.mWebView = mWebView;
    }

    /**
     * Leaves act null, so only pageBaseInfo and reOrder can run on this instance.
     */
    private JavaScript( WebView mWebView )
    {
        this.mWebView = mWebView;
    }

    public static JavaScript newInstance( Activity act, WebView mWebView )
    {
        return new JavaScript( act, mWebView );
    }

    public static JavaScript newInstance( WebView mWebView )
    {
        return new JavaScript( mWebView );
    }

    /**
     * 修改密码 直接调用
     */
    @JavascriptInterface
    public void changePassword()
    {
        Intent intent = new Intent( act, editPassWordActivity.class );
        act.startActivity( intent );
    }

    /**
     * 个人中心 goPersonCenter
     */
    @JavascriptInterface
    public void goPersonCenter()
    {
        // Passes R.id.main_usercenter under the id extra, then finishes this activity once the new
        // screen has been started.
        Intent intent2 = new Intent( act, BookShelfFragment.class );
        intent2.putExtra( "id", R.id.main_usercenter );
        act.startActivity( intent2 );
        act.finish();
    }

    /**
     * 系统设置 直接调用
     */
    @JavascriptInterface
    public void goSystem()
    {
        CommonUtils.goToSetting( act );
    }

    /**
     * 个人资料 直接调用
     */
    @JavascriptInterface
    public void goUsercp()
    {
        CommonUtils.goMyInfo( act );
    }

    /**
     * 充值中心 直接调用
     */
    @JavascriptInterface
    public void goChargeCenter()
    {
        // Passes an empty message, then finishes this activity so the web page is not returned to.
        CommonUtils.goChargeCenter( act, "" );
        act.finish();
    }

    /**
     * 查询包月状态 直接调用
     */
    @JavascriptInterface
    public void showOrderStatus()
    {
        new CheckBaoYueTask( act ).execute();
    }

    /**
     * 小说列表页 设置选中栏目
     * 
     * @param type
     *            栏目标志
     */
    @JavascriptInterface
    public void setChannel( String type )
    {
        // Stores the page-supplied channel flag in LocalStore without checking it; the book-city
        // list reads it later.
        LocalStore.setBookCityType( act, type );
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closeWindow( int id )
    {
        // The id argument is ignored; any value simply finishes the host activity.
        act.finish();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void goLogout()
    {
        CommonUtils.logout( act );
    }

    /**
     * 登陆
     */
    @JavascriptInterface
    public void goLogin()
    {
        // goLogin and goReg open the same login screen; only the prompt text passed to it differs.
        CommonUtils.goToLogin( act, "请登录" );
    }

    /**
     * 注册
     */
    @JavascriptInterface
    public void goReg()
    {
        CommonUtils.goToLogin( act, "请注册" );
    }

    /**
     * 下载app
     * 
     * @param url
     *            下载路径
     */
    @JavascriptInterface
    public void goDownload( String url )
    {
        // The download runs in a started service rather than in this activity; the address travels
        // as the url extra.
        Intent intent = new Intent( act, RecommendClientsService.class );
        intent.putExtra( "url", url );
        act.startService( intent );

    }

    /**
     * 阅读小说
     * 
     * @param url
     *            路径
     */
    @JavascriptInterface
    public void goReading( String url )
    {
        // Sends only the url extra, while the two-argument overload also adds a title extra.
        Intent intent = new Intent( act, ReadingActivity.class );
        intent.putExtra( "url", url );
        act.startActivity( intent );
    }

    /**
     * 阅读小说
     * 
     * @param url
     *            路径
     */
    @JavascriptInterface
    public void goReading( String url, String title )
    {
        Intent intent = new Intent( act, ReadingActivity.class );
        intent.putExtra( "url", url );
        intent.putExtra( "title", title );
        act.startActivity( intent );
    }

    /**
     * 打开小说详情
     * 
     * @param aid
     */
    @JavascriptInterface
    public void goBookDetail( String aid )
    {
        // Checks connectivity first: when NetUtils.checkNet returns NetType.TYPE_NONE, a toast is
        // shown and the detail page is not opened.
        if ( NetType.TYPE_NONE.equals( NetUtils.checkNet() ) )
        {
            Toast.makeText( act, "网络不给力，请打开网络", Toast.LENGTH_SHORT ).show();
        } else
        {
            BookDetail.open( act, aid, null );
        }
    }

    /**
     * 返回 关闭当前页面
     */
    @JavascriptInterface
    public void goBack()
    {
        act.finish();
    }

    /**
     * 返回 余额不足时先打开充值中心
     * 
     * @param source
     */
    @JavascriptInterface
    public void goBack( String source )
    {
        DebugUtils.dlog( TAG, source );
        // Only the exact string Lack_of_balance opens the charge center. Any other value,
        // including null, just closes the page.
        if ( TextUtils.equals( source, "Lack_of_balance" ) )
        {
            CommonUtils.goChargeCenter( act, "" );
        }
        // Runs in both branches, so a charge center that was started replaces this page.
        act.finish();
    }

    /**
     * 添加到书架
     * 
     * @param uid
     *            用户id
     * @param aid
     *            小说id
     * @param chapterid
     *            章节id
     * @param aname
     *            小说名称
     */
    @JavascriptInterface
    public void addBookrack( String uid, String aid, String chapterid, String aname )
    {
        // Passes all four values through as they are; CommonUtils does the adding to the shelf and
        // the downloading.
        CommonUtils.addBookAndDown( act, uid, aid, chapterid, aname );
    }

    /**
     * 添加到书架
     * 
     * @param uid
     *            用户id
     * @param aid
     *            小说id
     * @param chapterid
     *            章节id
     * @param aname
     *            小说名称
     * @param aintact
     *            book的status
     */
    @JavascriptInterface
    public void addBookrack( String uid, String aid, String chapterid, String aname, String aintact )
    {
        // Same as the four-argument form, plus the book status string aintact.
        CommonUtils.addBookAndDown( act, uid, aid, chapterid, aname, aintact );
    }

    /**
     * 小说评论
     * 
     * @param aid
     *            小说id
     * @param cid
     *            评论id
     */
    @JavascriptInterface
    public void goBookComment( String aid, String cid )
    {
        // cid arrives as a string and is parsed to an int, so a non-numeric value throws
        // NumberFormatException out of the bridge call.
        ReviewReplyActivity.openReviewReplyActivity( act, aid, Integer.parseInt( cid ) );

    }

    /**
     * 我的vip
     */
    @JavascriptInterface
    public void goMyvip()
    {
        CommonUtils.goMySubVip( act );

    }

    /**
     * 短信充值页面
     */
    @JavascriptInterface
    public void goSMS()
    {
        // goSMS, goPrepaidcard and goAlipay each log their own name and then open one recharge
        // screen without finishing this page.
        DebugUtils.dlog( TAG, "goSMS" );
        Intent intent = new Intent( act, SMSRecharge.class );
        act.startActivity( intent );
    }

    /**
     * 充值卡充值页面
     */
    @JavascriptInterface
    public void goPrepaidcard()
    {
        DebugUtils.dlog( TAG, "goPrepaidcard" );
        Intent intent = new Intent( act, PrepaidCardRecharge.class );
        act.startActivity( intent );
    }

    /**
     * 支付宝充值页面
     */
    @JavascriptInterface
    public void goAlipay()
    {
        DebugUtils.dlog( TAG, "goAlipay" );
        Intent intent = new Intent( act, AlipyRecharge.class );
        act.startActivity( intent );
    }

    /**
     * 支付宝快捷支付
     * 
     * @param money
     *            充值的金额
     */
    @JavascriptInterface
    public void alipayPay( double money )
    {
        DebugUtils.dlog( TAG, "the alipay money = " + money );
        // While DebugUtils.isDebug is set, the amount is forced to 0.1 whatever the page sent; for
        // example a request of 30.0 is charged as 0.1.
        if ( DebugUtils.isDebug )
        {
            money = 0.1;
        }
        // The listener passed to Alipay opens the book shelf; when it fires is decided inside
        // Alipay.
        final Alipay alipay = new Alipay( act, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                BookShelfFragment.openBy( act );
            }
        } );
        // The wallet payment task starts only if checkIsInstall returns true; otherwise nothing
        // more happens here.
        if ( alipay.checkIsInstall() )
        {
            new AlipayWalletPayTask( act, alipay, money ).execute();
        }
    }

    /**
     * 支付按钮点击的回调
     * 
     * @param myIncome
     */
    @JavascriptInterface
    public void myIncome( String myIncome )
    {
        // The amount comes as a decimal string and is parsed to an int, so "50" works but "50.5"
        // throws NumberFormatException.
        DebugUtils.dlog( TAG, "myIncome = " + myIncome );
        goPay( act, Integer.parseInt( myIncome ) );
    }

    /**
     * 支付界面传递过来的支付金额
     * 
     * @param money
     */
    public static void goPay( final Activity act, int money )
    {
        // Static and takes its own activity, so it works without a bridge instance. Checks run in
        // order: no network shows the network_err toast; otherwise the analytics event is sent
        // before the login check, so attempts made while logged out are counted as well.
        DebugUtils.dlog( TAG, "the alipay money = " + money );
        if ( NetType.TYPE_NONE.equals( NetUtils.checkNet() ) )
        {
            Toast.makeText( act, act.getResources().getString( R.string.network_err ), Toast.LENGTH_SHORT ).show();
        } else
        {
            MobclickAgent.onEvent( act, "2015", money );
            // A null account from BookApp.getUserBean means no one is logged in, and a toast
            // replaces the payment.
            Account accout = BookApp.getUserBean();
            if ( accout == null )
            {
                Toast.makeText( act, "您还没有登录哦~", Toast.LENGTH_SHORT ).show();
            } else
            {
                // This listener opens the book shelf and also records a second analytics event.
                final Alipay alipay = new Alipay( act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        BookShelfFragment.openBy( act );
                        MobclickAgent.onEvent( act, "2007" );
                    }
                } );
                if ( alipay.checkIsInstall() )
                {
                    // The int amount is widened to double for AlipayTask, so 30 becomes 30.0;
                    // unlike alipayPay, this path uses AlipayTask rather than the wallet task.
                    new AlipayTask( act, (double)money, alipay ).execute();
                }
            }
        }
    }

    /**
     * Only chapterid matters: the literal "rec" sets BookCityActivity.hasExit to true and any
     * other value sets it to false, while chapterName is never read. A null chapterid throws
     * NullPointerException because equals is called on it.
     */
    @JavascriptInterface
    public void pageBaseInfo( String chapterName, String chapterid )
    {
        if ( chapterid.equals( "rec" ) )
            BookCityActivity.hasExit = true;
        else
            BookCityActivity.hasExit = false;
    }

    /**
     * 订阅章节
     * 
     * @param url
     *            订阅请求地址
     * @param book_id
     *            书籍id
     * @param chapter_id
     *            起始章节id
     * @param num
     *            订阅章节数
     */
    @JavascriptInterface
    public void goSub( final String url, final String book_id, final String chapter_id, final int num )
    {
        DebugUtils.dlog( TAG, "goSub  000--" + book_id + "---" + chapter_id + "---" + num );
        // Task.run sends the page-supplied url and returns the server's JSON, and onCall receives
        // that object.
        HttpComm.asyncRequest( act, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException
            {
                return HttpComm.sendJSONToServer( url );
            }
        }, new HttpComm.CallBack() {
            @Override
            public void onCall( Object result )
            {
                // The cast assumes the task returned a JSONObject.
                JSONObject obj = (JSONObject)result;
                try
                {
                    // ret decides the outcome: an empty string shows a failure toast, "200" marks
                    // chapters readable and closes the page, and any other value is silently
                    // ignored. A missing ret makes getString throw, which the catch below handles.
                    if ( "".equals( obj.getString( "ret" ) ) )
                    {
                        Toast.makeText( act, "订阅失败,请重试!", Toast.LENGTH_SHORT ).show();
                    } else if ( TextUtils.equals( "200", obj.getString( "ret" ) ) )
                    {
                        Toast.makeText( act, "订阅成功了.", Toast.LENGTH_LONG ).show();
                        DBAdapter mAdapter = new DBAdapter( act );
                        // A num of 0 still marks one chapter; a negative num skips the loop
                        // entirely.
                        int count = num;
                        if ( num == 0 )
                        {
                            count = 1;
                        }
                        for ( int i = 0; i < count; i++ )
                        {
                            DebugUtils.dlog( TAG, "the textid = " + ( Integer.parseInt( chapter_id ) + i ) );
                            // Chapter ids are treated as consecutive integers. For example,
                            // chapter_id "100" with num 3 marks "100", "101" and "102" readable
                            // for the uid from LocalStore.getLastUid.
                            mAdapter.changeChapterReadable( act, LocalStore.getLastUid( act ), book_id, ( Integer
                                    .parseInt( chapter_id ) + i )
                                    + "", true );

                        }

                        // The page closes only on success, after the local DB has been updated.
                        act.finish();
                    }
                } catch ( Exception e )
                {
                    // Exceptions from JSON access, id parsing or the DB update end here, and no
                    // toast is shown.
                    e.printStackTrace();
                }

            }
        } );
    }

    /**
     * 订阅章节 多章
     * 
     * @param chapter_id
     *            章节id 数组
     * @param book_id
     *            书籍
     */
    @JavascriptInterface
    public void goSub( final String[] chapter_id, final String book_id )
    {

        DebugUtils.dlog( TAG, "goSub --- " + chapter_id );

        HttpComm.asyncRequest( act, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException
            {
                // The account is read from LocalStore inside the task and supplies the uid and
                // session for the subscription request.
                Account account = LocalStore.getCurLoginUserBean( act );
                return HttpImpl.subChapters( act, account.getU_id(), account.getSessionId_beiwo(), chapter_id );
            }
        }, new HttpComm.CallBack() {
            @Override
            public void onCall( Object result )
            {
                Map< String, String > resultMap = (Map< String, String >)result;
                // "200" marks every listed chapter readable and closes the page. "202" branches on
                // the exact msg text: low balance opens the charge center and a failed
                // subscription opens the book shelf. Other 202 messages and other ret codes do
                // nothing.
                if ( TextUtils.equals( resultMap.get( "ret" ), "200" ) )
                {
                    // 订阅成功 更新本地DB 销毁当前页面

                    DBAdapter mAdapter = new DBAdapter( act );
                    // Each id in the array is marked as it stands, with no arithmetic on ids,
                    // unlike the range form of goSub.
                    for ( int i = 0; i < chapter_id.length; i++ )
                    {
                        mAdapter.changeChapterReadable( act, LocalStore.getLastUid( act ), book_id, chapter_id[i], true );
                    }
                    act.finish();
                } else if ( TextUtils.equals( resultMap.get( "ret" ), "202" ) )
                {
                    // 1.账户余额不足 2.章节订阅失败
                    if ( TextUtils.equals( resultMap.get( "msg" ), "账户余额不足" ) )
                    {
                        CommonUtils.goChargeCenter( act, resultMap.get( "msg" ) );
                    } else if ( TextUtils.equals( resultMap.get( "msg" ), "章节订阅失败" ) )
                    {
                        CommonUtils.goBookShelf( act, resultMap.get( "msg" ) );
                    }
                }
            }
        } );
    }

    /**
     * 给用户发短信
     * 
     * @param content
     *            短信内容
     * @param phoneNo
     *            手机号码
     */
    @JavascriptInterface
    public void order( final String content, final String phoneNo )
    {
        // The dialog is built on the UI thread because bridge methods are called on a WebView
        // background thread.
        act.runOnUiThread( new Runnable() {

            @Override
            public void run()
            {
                // Nothing is sent until the user taps the positive button. The dialog shows both
                // the number and the full text, and the negative button just dismisses it.
                new AlertDialog.Builder( act ).setTitle( "温馨提示" )
                        .setMessage( "即将向 " + phoneNo + " 发送短信：\n" + content )
                        .setPositiveButton( "发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // The result of sendMsg picks the follow-up dialog; true only
                                // means the text was handed to SmsManager, not that it was
                                // delivered.
                                boolean flag = sendMsg( act, phoneNo, content );
                                if ( flag )
                                {
                                    ViewUtils.showDialog( act, "温馨提示", "短信发送完成", null );
                                } else
                                    ViewUtils.showDialog( act, "温馨提示", "短信发送失败", null );
                            }
                        } ).setNegativeButton( "取消", null ).show();
            }
        } );
    }

    /**
     * 预定包月
     * 
     * @param phoneNo
     *            用户手机号
     */
    @JavascriptInterface
    public void preOrder( String phoneNo )
    {
        // WebView calls must run on its own thread, so all of this work is posted to it.
        mWebView.post( new Runnable() {

            @Override
            public void run()
            {
                if ( !HttpComm.isNetworkAvalible( act ) )
                {
                    Toast.makeText( act, act.getResources().getString( R.string.network_err ),
                            Toast.LENGTH_SHORT ).show();
                } else
                {
                    // With no logged-in account nothing happens, and no message is shown.
                    Account account = BookApp.getUserBean();
                    if ( account != null )
                    {
                        // The phone number is stored on the in-memory account before the bind
                        // request is loaded.
                        account.setMobile( phoneNo );
                        // History is cleared and LOAD_NO_CACHE is set, so the bind page is fetched
                        // from the network rather than from the cache.
                        mWebView.clearHistory();
                        mWebView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
                        String pt = act.getResources().getString( R.string.apptype );
                        // The uid, session token, phone number and apptype string resource are
                        // filled into the query in that order.
                        String url = String
                                .format(
                                        "http://api.example/web/user.php?a=sub_app_bind_mobile&uid=%s&token=%s&mobile=%s&pt=%s",
                                        account.getU_id(), 
                                        account.getSessionId_beiwo(),
                                        phoneNo,pt);

                        mWebView.loadUrl( url );
                    }
                }
            }
        } );
    }

    /**
     * 重新订购 返回上一个网页
     */
    @JavascriptInterface
    public void reOrder()
    {
        mWebView.post( new Runnable() {

            @Override
            public void run()
            {
                // Navigates one step back in the WebView's own history on its thread.
                mWebView.goBack();
            }
        } );
    }

    // 发送短信 phoneNo为发送的号码 content为发送的内容
    private static boolean sendMsg( Context context, String phoneNo, String content )
    {
        // 检测手机卡 是否插入可用
        int state = ( (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE ) ).getSimState();
        // Only an absent or unknown SIM state blocks sending; any other state, including locked
        // ones, goes on to send.
        if ( state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN )
        {
            Toast.makeText( context, "您没有手机卡", Toast.LENGTH_SHORT ).show();
            return false;
        } else
        {
            LogUtils.info( "短信内容|" + content );
            SmsManager smsManager = SmsManager.getDefault();
            // A PendingIntent for an empty Intent serves as the sent callback for every part.
            PendingIntent pi = PendingIntent.getBroadcast( context, 0, new Intent(), 0 );
            // Text longer than 70 characters, the limit of a single UCS-2 message, is split with
            // divideMessage and each part is sent on its own; a 150-character text goes out as
            // several parts.
            if ( content.length() > 70 )
            {
                List< String > msgs = smsManager.divideMessage( content );
                for ( String msg : msgs )
                {
                    smsManager.sendTextMessage( phoneNo, null, msg, pi, null );
                }
            } else
            {
                smsManager.sendTextMessage( phoneNo, null, content, pi, null );
            }
            // Returns true once every part has been handed to SmsManager, whatever happens to them
            // afterwards.
            return true;
        }

    }

    /**
     * 请求短信充值订单号
     */
    @JavascriptInterface
    public void smspay( final String money )
    {
        DebugUtils.dlog( TAG, "the money is " + money );
        HttpComm.asyncRequest( act, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException
            {
                // The order id request uses the stored account's uid and session together with the
                // amount string the page supplied.
                Account account = LocalStore.getCurLoginUserBean( act );
                return HttpImpl.requestSMSOrderId( act, account.getU_id(), account.getSessionId_beiwo(), money );
            }
        }, new HttpComm.CallBack() {
            @Override
            public void onCall( Object result )
            {
                // A null result is ignored; otherwise it is cast to the order id string.
                if ( result != null )
                {
                    String orderId = (String)result;
                }
            }
        } );
    }

}
