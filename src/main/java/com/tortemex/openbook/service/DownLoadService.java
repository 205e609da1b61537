/*
 * Downloads a shelf item (book, magazine or album) as an EPUB in two phases and reports progress
 * and outcome through broadcasts. A caller uses the static start methods, which queue an intent
 * only when a network is connected. onStart rejects ids already in the shared tasks list and runs
 * an AsyncTask that saves the cover and resolves the download address. On success the address is
 * added to the intent and handed to the IntentService queue, where onHandleIntent downloads the
 * file, reacts to the server's status and result codes, then unpacks it (decrypting books first).
 * Outcomes are reported by notifyDone, which removes the id from tasks and broadcasts 1 for
 * success, 2 for failure or 3 for insufficient balance.
 */
package com.tortemex.openbook.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.google.myjson.Gson;
import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.DownResult;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.Encryptor;
import com.tortemex.openbook.util.EpubUtil;
import com.tortemex.openbook.util.NetworkState;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.inject.ExtrasInjector;
import com.jaltavia.lang.Files;
import com.jaltavia.net.Downloader;
import com.jaltavia.net.HttpManager;
import com.jaltavia.util.WToast;
import com.renmevik.loader.service.HttpResourceLoadService;
import com.renmevik.loader.service.HttpTextLoadService;
import com.renmevik.loader.service.LoadServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public class DownLoadService extends IntentService implements Downloader.PublishCallBack {
    /**
     * Minimum rise in percent between two progress broadcasts; see sendPublish.
     */
    final int defaultStep = 2;
    /**
     * Last percent broadcast for the current download. Starting at -1 lets a first value of 1 or
     * more pass the step check, and onHandleIntent resets it before each download.
     */
    int latestPercent = -1;

    public static final String EXTRA_BOOK_ID = "com.tortemex.openbook.id";
    public static final String EXTRA_BOOK_TYPE = "com.tortemex.openbook.type";
    public static final String EXTRA_BOOK_TITLE = "com.tortemex.openbook.title";
    public static final String EXTRA_BOOK_COVER = "com.tortemex.openbook.cover";
    public static final String DOWNLOAD_TYPE = "com.tortemex.openbook.downbook";

    /**
     * Ids of downloads in flight, shared across threads. onStart adds on the main thread and
     * notifyDone removes, so a second request for the same id is ignored until the first reports
     * its result.
     */
    public static Vector<String> tasks = new Vector<String>();

    private HttpResourceLoadService imageLoadService;
    private HttpTextLoadService<String> textLoadService;

    /**
     * Filled from the queued intent in onHandleIntent, so these hold the id and type of the
     * download the worker is processing; progress and done broadcasts read them.
     */
    @InjectExtras(name = EXTRA_BOOK_ID)
    private String currentID = "";
    @InjectExtras(name = EXTRA_BOOK_TYPE)
    private String currentShelfType = "";
    WToast toast;
    /**
     * Bound to the main looper so toasts raised from the worker thread in onHandleIntent are shown
     * on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public DownLoadService() {
        super("Download Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Used by initDownload: the first loads the cover bitmap, the second loads the page text
        // that holds a magazine or album address.
        imageLoadService = new HttpResourceLoadService(this);
        textLoadService = new HttpTextLoadService<String>();
        toast = new WToast(this);

    }

    /**
     * Starts a download without the pay flag: the empty "has" extra makes onStart leave isPay
     * false. Without a connected network it only shows a short toast saying there is no
     * connection.
     */
    public static void start(Context context, String id, String shelfType,
                             String cover, String title) {
        NetworkState ns = new NetworkState(context);
        if (ns.isActiveNetworkConnected()) {
            Intent intent = new Intent(context, DownLoadService.class);
            intent.putExtra(EXTRA_BOOK_ID, id);
            intent.putExtra(EXTRA_BOOK_TYPE, shelfType);
            intent.putExtra(EXTRA_BOOK_COVER, cover);
            intent.putExtra(EXTRA_BOOK_TITLE, title);
            intent.putExtra("has", "");
            context.startService(intent);
        }
        if (!ns.isActiveNetworkConnected()) {
            Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param isPay 用来判断是否需要扣费的标志位
     */
    public static void start(Context context, String id, String shelfType,
                             String cover, String title, boolean isPay) {
        NetworkState ns = new NetworkState(context);
        if (ns.isActiveNetworkConnected()) {
            Intent intent = new Intent(context, DownLoadService.class);
            intent.putExtra(EXTRA_BOOK_ID, id);
            intent.putExtra(EXTRA_BOOK_TYPE, shelfType);
            intent.putExtra(EXTRA_BOOK_COVER, cover);
            intent.putExtra(EXTRA_BOOK_TITLE, title);
            // A non-empty marker tells onStart to read isPay from the intent.
            intent.putExtra("has", "has");
            intent.putExtra("isPay", isPay);
            context.startService(intent);
        }
        if (!ns.isActiveNetworkConnected()) {
            Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overridden without calling super, so the intent is not queued to the worker here;
     * startDownload queues it once the AsyncTask has resolved an address. When the "has" marker is
     * set but the boolean is missing, isPay defaults to true.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String id = intent.getStringExtra(EXTRA_BOOK_ID);
            String type = intent.getStringExtra(EXTRA_BOOK_TYPE);
            String title = intent.getStringExtra(EXTRA_BOOK_TITLE);
            String cover = intent.getStringExtra(EXTRA_BOOK_COVER);
            String has = intent.getStringExtra("has");
            boolean isPay = false;
            if (has != null && !has.equals("")) {
                isPay = intent.getBooleanExtra("isPay", true);
            }

            // A missing id or type, or an id already in tasks, is only logged, so duplicate
            // requests never start a second download. The type string must name a ShelfType
            // constant, or valueOf throws.
            if (id == null || type == null || tasks.contains(id)) {
                Log.e("DownloadService",
                        String.format("Error id:%s ,type:%s", id, type));
            } else {
                // Added before the AsyncTask starts so a repeat request arriving meanwhile is
                // rejected; notifyDone removes it again.
                tasks.add(id);
                new DownAbstractWork(id, BookShelfItem.ShelfType.valueOf(type), intent,
                        title, cover, startId, isPay).execute();
            }
        }

    }

    /**
     * Routes each start to onStart above; START_NOT_STICKY means the system does not restart the
     * service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    /**
     * Stores the resolved address in the intent and calls IntentService's own onStart, which
     * enqueues the intent for onHandleIntent on the worker thread.
     */
    private void startDownload(Intent intent, int startId, String url) {
        intent.putExtra("downUrl", url);
        super.onStart(intent, startId);

    }

    private void notifyDone(String id, String type, int result) {
        notifyDone(id, type, result, null);
    }

    /**
     * Removing the id from tasks first lets the same item be requested again. The chapter count is
     * added only when book extraction returned data.
     */
    private void notifyDone(String id, String type, int result, EpubDatas datas) {
        tasks.remove(id);
        Intent intent = new Intent();
        intent.setAction("action.com.ifeng.openbook.download_done");
        intent.putExtra("extra.book.type", type);
        intent.putExtra("extra.book.id", id);
        intent.putExtra("extra.book.down_result", result);
        if (datas != null) {
            intent.putExtra("extra.book.down_length",
                    datas.getChaptersSize());
        }
        sendBroadcast(intent);

    }

    /**
     * Runs on the IntentService worker, one intent at a time, so the current fields and
     * latestPercent belong to the intent being handled. Status 200 means the body is the file, and
     * status 201 means it is a JSON DownResult whose code decides the next step. Any other status
     * or an IOException reports failure (2).
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (intent != null) {
            // Reads the intent's extras into the fields annotated with InjectExtras; the target
            // path and every broadcast below depend on them.
            ExtrasInjector.inject(intent.getExtras(), this);
            try {
                // Same path that sendNewDownload announced: type book with id 42 gives
                // EPUB_FOLDER/book_42.epub.
                String localTarget = getEpubTarget(currentID,
                        BookShelfItem.ShelfType.valueOf(currentShelfType));
                String downUrl = intent.getStringExtra("downUrl");
                intent.getStringExtra(DOWNLOAD_TYPE);
                latestPercent = -1;
                HttpResponse response = HttpManager
                        .executeHttpGetNotInvalidate(downUrl);
                if (response.getStatusLine().getStatusCode() == 200) {
                    // Streams the body into localTarget in 7 KB chunks, reporting progress through
                    // publish.
                    OpenBookClient.downLoad(response, localTarget, 7 * 1024,
                            false, this);
                    File f = new File(localTarget);
                    // An empty file is taken to mean the book is still being prepared. A toast
                    // says so, the file is removed and failure is reported.
                    if (f.length() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DownLoadService.this,
                                        "书籍正在制作中，请下载其他书籍", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });

                        f.delete();
                        notifyDone(currentID, currentShelfType.toString(), 2);

                    } else {
                        extractEpub(localTarget,
                                BookShelfItem.ShelfType.valueOf(currentShelfType));//解压之类的
                    }
                } else {
                    if (response.getStatusLine().getStatusCode() == 201) {

                        Gson gs = new Gson();
                        DownResult downResult = gs.fromJson(
                                OpenBookClient.downLoadResult(response),
                                DownResult.class);

                        // An unparsed or unsuccessful DownResult fails. Result "0" shows the
                        // server message and fails, "4" asks the user to top up and reports 3, and
                        // "2" (already bought) downloads again without charge. Any other code
                        // fails with the server message.
                        if ((downResult != null) && downResult.success()) {

                            if (downResult.getResult().equals("0")) {
                                Toast.makeText(this, downResult.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                                notifyDone(currentID, currentShelfType.toString(), 2);
                            } else if (downResult.getResult().equals("4")) {//用户账户余额不足，去充值
                                toast.showLongMessage("余额不足，请到个人中心充值");

                                notifyDone(currentID, currentShelfType
                                        .toString(), 3);
                            } else if (downResult.getResult().equals("2")) {
                                toast.showLongMessage("本书您已经购买过，本次下载不再扣费，请到书架查看下载进度。");
                                IfengOpenApp app = (IfengOpenApp) getApplication();
                                AccountHelper helper = app.getAccountHelper();
                                // Fetches again from the no-charge address with the intent's id
                                // and the current session id. The file is then checked for
                                // emptiness and unpacked as on the status 200 path.
                                Downloader
                                        .downLoad(
                                                "http://mobile.book.example/RC/book/down.htm?id="
                                                        + intent.getStringExtra(EXTRA_BOOK_ID)
                                                        + "&sessionId="
                                                        + helper.getSessionId(),
                                                localTarget, 7 * 1024, this);
                                File f2 = new File(localTarget);
                                if (f2.length() == 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                            DownLoadService.this,
                                                            "书籍正在制作中，请下载其他书籍",
                                                            Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    f2.delete();
                                    notifyDone(currentID,
                                            currentShelfType.toString(), 2);

                                } else {
                                    extractEpub(localTarget,
                                            BookShelfItem.ShelfType
                                                    .valueOf(currentShelfType));//解压之类的
                                }

                            } else {
                                Toast.makeText(this, downResult.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                                notifyDone(currentID, currentShelfType.toString(), 2);
                            }
                        } else {
                            notifyDone(currentID, currentShelfType.toString(), 2);
                        }
                    } else {
                        notifyDone(currentID, currentShelfType.toString(), 2);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                notifyDone(currentID, currentShelfType.toString(), 2);

            }
        }
    }

    /**
     * Announces a BookShelfItem so the shelf can list the entry before its file arrives. The cover
     * path is set only when a cover URL was given, and the file path is EPUB_FOLDER plus the major
     * name of the EPUB target.
     */
    private void sendNewDownload(String title, String cover, String id,
                                 BookShelfItem.ShelfType type) {
        File coverFile = new File(Constant.COVER_FOLDER,
                getCoverName(id, type));
        String target = getEpubTarget(id, type);
        BookShelfItem item = new BookShelfItem(title, cover == null ? null
                : coverFile.getAbsolutePath(), (Constant.EPUB_FOLDER + "/" + Files
                .getMajorName(target)), id, "epub", type);

        Intent intent = new Intent();
        intent.setAction("action.com.ifeng.openbook.new_download");
        intent.putExtra("extra.book.id", id);
        intent.putExtra("extra.book.type", type.toString());
        intent.putExtra("extra.book.item", (Parcelable) item);

        sendBroadcast(intent);
    }

    /**
     * Unpacks the downloaded file by type and reports success (1). Books are decrypted first,
     * progress is set to 85, then extraction percentages are forwarded and the returned EpubDatas
     * supplies the chapter count. The archive is deleted afterwards unless a step threw.
     */
    private void extractEpub(String localTarget, BookShelfItem.ShelfType type)
            throws IOException {
        switch (type) {
            //杂志解压
            case magazine:
                EpubUtil.extractMagEpub(new File(localTarget), EpubUtil.HINT_MAGAZINE);
                notifyDone(currentID, currentShelfType.toString(), 1);
                break;
            //album解压
            case album:
                EpubUtil.extractMagEpub(new File(localTarget), EpubUtil.HINT_ALBUM);
                notifyDone(currentID, currentShelfType.toString(), 1);
                break;
            //书籍解密后解压
            case book:
                String p = "ifeng123";
                // Decrypts the downloaded file before extractEpub reads the same path.
                Encryptor.decryptFile(new File(localTarget), p.getBytes());
                sendPublish(85);
                EpubDatas d = EpubUtil.extractEpub(getApplicationContext(),
                        new File(localTarget), EpubUtil.HINT_OPENBOOK, new EpubUtil.ExtractCallBack() {
                            @Override
                            public void publish(int percent) {
                                sendPublish(percent);
                            }
                        }, currentID);
                notifyDone(currentID, currentShelfType.toString(), 1, d);
                break;
            default:
                break;
        }
        Files.deleteFile(new File(localTarget));
    }

    /**
     * Local archive path built from type + "_" + id, e.g. type magazine and id 7 give
     * EPUB_FOLDER/magazine_7.epub.
     */
    private String getEpubTarget(String id, BookShelfItem.ShelfType type) {
        return Constant.EPUB_FOLDER + "/" + type + "_" + id + ".epub";
    }

    /**
     * Cover file name built like the EPUB name but without folder or extension, e.g. album_7.
     */
    private String getCoverName(String id, BookShelfItem.ShelfType type) {
        return type + "_" + id;
    }

    /**
     * 开始下载：<br>
     * 1.如果图片地址无法下载（不是Http协议），则认为没有图片。<br>
     * 2.如果图片地址可下载;如果图片下载失败认为订阅获得图片失败，放弃下载。<br>
     * 3.否则，把图片写入文件，继续获取EPUB地址。<br>
     * 4.如果EPUB地址无法获取，放弃下载。<br>
     * 5.如果获取EPUB地址成功，则返回该地址用于下载EPUB文件。
     *
     * @return EPUB下载地址，失败时为null
     * @throws java.io.IOException
     */
    private String initDownload(String targetFolder, BookShelfItem.ShelfType type,
                                String id, String name, String cover, Intent intent, boolean isPay)
            throws IOException {
        File coverFile = null;
        String downloadUrl = null;
        Bitmap bm = null;

        // The marker "isUpdate" in place of a cover URL skips the cover step, leaving bm null and
        // coverFile unset.
        if (!cover.equals("isUpdate")) {
            Files.makeDir(new File(Constant.COVER_FOLDER));
            coverFile = new File(Constant.COVER_FOLDER, getCoverName(id, type));
            bm = imageLoadService.load(cover);
        }
        // Abandons the download only when the cover was a valid HTTP URL but no bitmap loaded; a
        // non-HTTP cover just means no image.
        if (LoadServiceUtil.validateHttpUrl(cover) && bm == null) {
            return null;
        } else {

            if (bm != null) {
                Files.writeCompressedImage(coverFile, bm);
                // Releases the bitmap's pixel memory once it is written, since nothing here uses
                // it again.
                bm.recycle();

            }

            switch (type) {
                case magazine:
                case album:

                    // Takes the first quoted value after url= in the fetched page, e.g. url =
                    // "x.epub" yields x.epub. A missing page or no match gives null.
                    String pageUrl = OpenBookClient.getDownloadUrl(id);
                    String page = textLoadService.load(pageUrl);
                    if (page == null) {
                        return null;
                    }
                    Pattern p = Pattern.compile("url\\s*=\\s*\"(.+?)\"");
                    Matcher m = p.matcher(page);
                    downloadUrl = m.find() ? m.group(1) : null;
                    break;

                case book:
                    IfengOpenApp app = (IfengOpenApp) getApplication();
                    AccountHelper helper = app.getAccountHelper();
                    String downUrl;
                    // Unpaid new downloads use the downBook address, while paid downloads and
                    // updates use the down address. Both carry the id and the account's session id
                    // before Constant.addParam processes the URL.
                    if (!isPay) {//判断是否需要扣费
                        if(cover.equals("isUpdate"))
                        {downUrl = "http://mobile.book.example/RC/book/down.htm?id=" + id + "&sessionId=" + helper.getSessionId();}
                        else{
                            downUrl = "http://mobile.book.example/RC/book/downBook.htm?id=" + id + "&sessionId=" + helper.getSessionId();
                        }
                    } else {
                        if(cover.equals("isUpdate")){downUrl = "http://mobile.book.example/RC/book/down.htm?id=" + id + "&sessionId=" + helper.getSessionId();}
                        else{downUrl = "http://mobile.book.example/RC/book/down.htm?id=" + id + "&sessionId=" + helper.getSessionId();}
                    }
                    // Falls through to default, which only breaks, so the book address is
                    // returned.
                    downloadUrl = Constant.addParam(downUrl);

                default:
                    break;
            }

            return downloadUrl;
        }
    }

    /**
     * Download progress callback. For books integer math maps the download onto 0 to 80 percent,
     * e.g. 50 gives 50/5*4 = 40 and 100 gives 80, leaving room for the 85 set before extraction.
     */
    @Override
    public boolean publish(long complete, long total, int percent) {
        int percentage = "book".equals(currentShelfType) ? percent / 5 * 4
                : percent;
        sendPublish(percentage);
        return false;
    }

    /**
     * Throttles progress broadcasts: values above 95 are dropped, and a value is sent only if it
     * is at least defaultStep above the last one sent. With latestPercent at -1, a first value of
     * 0 is skipped (rise 1) and 1 is sent; then 2 is skipped and 3 is sent.
     */
    private boolean sendPublish(int percent) {
        if (percent > 95) {
            return false;
        }
        if (percent - latestPercent >= defaultStep) {
            latestPercent = percent;
            Intent intent = new Intent();
            intent.setAction("action.com.ifeng.openbook.publish_progress");
            intent.putExtra("extra.book.id", currentID);
            intent.putExtra("extra.book.progres", percent);
            intent.putExtra("extra.book.type",
                    currentShelfType.toString());
            sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Resolves the address off the main thread before the intent is queued, since onStart runs on
     * the main thread and initDownload does network and file work.
     */
    class DownAbstractWork extends AsyncTask<Void, Void, String> {
        String id;
        BookShelfItem.ShelfType type;
        Intent intent;
        int startId;
        String title, coverUrl;//标题和封面URL
        boolean isPay;//是否需要扣费的标识位

        public DownAbstractWork(String id, BookShelfItem.ShelfType type, Intent intent,
                                String title, String coverUrl, int startId, boolean isPay) {
            this.id = id;
            this.type = type;
            this.intent = intent;
            this.startId = startId;
            this.title = title;
            this.coverUrl = coverUrl;
            this.isPay = isPay;
            toast.showMessage("开始下载...");
        }

        /**
         * Leaves isPay false.
         */
        public DownAbstractWork(String id, BookShelfItem.ShelfType type, Intent intent,
                                String title, String coverUrl, int startId) {
            this.id = id;
            this.type = type;
            this.intent = intent;
            this.startId = startId;
            this.title = title;
            this.coverUrl = coverUrl;
            toast.showMessage("开始下载...");
        }

        /**
         * Any exception from initDownload is printed and treated like a null address, which
         * onPostExecute reports as failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            String downUrlString = null;
            try {
                String localTarget = getEpubTarget(id, type);
                downUrlString = initDownload(Files.getMajorName(localTarget),
                        type, id, title, coverUrl, intent, isPay);//获取下载地址
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downUrlString;
        }

        /**
         * Runs on the main thread. A non-null address announces the new shelf entry and queues the
         * download; null reports failure (2), which also clears the id from tasks.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                sendNewDownload(title, coverUrl, id, type);
                startDownload(intent, startId, result);
            } else {

                notifyDone(id, type.toString(), 2);
            }
        }
    }
}
