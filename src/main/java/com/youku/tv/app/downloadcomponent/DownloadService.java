/*
 * Manages package downloads through one shared instance that stores download records in a database
 * helper, runs one worker per download on a fixed thread pool, and passes each change to observers
 * registered under that download's id. init must run before any other call: it creates the
 * observer and worker maps, the database helper and the pool, and it settles records left
 * downloading or pending by an earlier run. request stores a record, notifies observers and starts
 * a worker. The worker's listener notifies again and stops tracking the worker once its state
 * leaves downloading or pending.
 */
package com.youku.tv.app.downloadcomponent;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.youku.tv.app.downloadcomponent.data.DownloadRequest;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.data.DownloadResult.DOWNLOAD_STATE;
import com.youku.tv.app.downloadcomponent.db.AppsDatabaseHelper;
import com.youku.tv.app.downloadcomponent.utils.AndroidUtils;
import com.youku.tv.app.downloadcomponent.utils.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService implements IDownloadUtils {

    /**
     * Created eagerly, but every field stays null until init is called.
     */
    private static DownloadService _instance = new DownloadService();

    /**
     * Observer lists keyed by download id; registerObserver creates a list on first use and keeps
     * each observer only once.
     */
    private Map<String, List<IDownloadObserver>> mObservers;

    private AppsDatabaseHelper mDbHelper;

    private Context mAppContext;

    public static final int INSTALL_START_SUCC = 0;
    public static final int INSTALL_ERROR_APK_FILE = 1;
    public static final int INSTALL_ERROR_DOWNLOAD_RESULT = 2;

    /**
     * Workers still running, keyed by download id; added in request and removed by the worker's
     * listener when the download stops.
     */
    private Map<String, DownloadAsyncWorker> mWorkers;

    /**
     * Created by setDownloadingTaskCount and replaced on each later call.
     */
    private ExecutorService executorService;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public static DownloadService getInstance() {
        return _instance;
    }

    private DownloadService() {

    }

    /**
     * A record still marked downloading counts as finished when received equals total, otherwise
     * as error; for example 500 of 500 bytes becomes finished and 300 of 500 becomes error, while
     * 0 of 0 also becomes finished.
     */
    private void checkAllDownloadResultStatus() {
        List<DownloadResult> downloadingResults = mDbHelper.getDownloadResults(DOWNLOAD_STATE.STATE_DOWNLOADING);
        if (CollectionUtil.isNotEmpty(downloadingResults)) {
            for (DownloadResult result : downloadingResults) {

                if (result.getmCurrentSize() == result.getmTotalSize()) {
                    result.setmState(DOWNLOAD_STATE.STATE_FINISHED);
                } else {
                    result.setmState(DOWNLOAD_STATE.STATE_ERROR);
                }

                mDbHelper.updateDownload(result);

            }
        }

        // Records that were queued but never started are all marked error by a single helper call.
        mDbHelper.setAStateToBState(DOWNLOAD_STATE.STATE_PENDING, DOWNLOAD_STATE.STATE_ERROR);
    }

    /**
     * Stops the worker if one is tracked, reads the record, deletes its file on a new thread,
     * reports error to observers unless it had finished, then removes the record and returns it as
     * read, or null if there was none.
     */
    public DownloadResult cancelTask(String downloadId) {

        if (CollectionUtil.isNotEmpty(mWorkers)) {
            DownloadAsyncWorker worker = mWorkers.get(downloadId);
            if (worker != null) {
                worker.cancel(true);
            }
        }

        // The record is read before it is removed, so it can be returned and its file path is
        // still known to the deleting thread.
        final DownloadResult result = mDbHelper.getDownloadResult(downloadId);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (result != null) {
                    File file = new File(result.getmFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }).start();

        // 如果已经下载完成则不做状态的更改·，否则将状态改为error
        if (result != null && result.getmState() != DOWNLOAD_STATE.STATE_FINISHED) {
            result.setmState(DOWNLOAD_STATE.STATE_ERROR);
            // Observers of a finished download get no callback here; only unfinished ones are told
            // it ended in error.
            notifyRelatedObserverByDownloadId(result, downloadId);
        }

        // 从数据库中移除下载记录
        mDbHelper.removeDownload(downloadId);

        return result;
    }

    public void continueTask(Context context, DownloadResult result) {
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public DownloadResult getDownloadResult(String id) {
        return mDbHelper.getDownloadResult(id);
    }

    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE state) {
        return mDbHelper.getDownloadResults(state);
    }

    public SQLiteDatabase getReadableDataBase() {
        return mDbHelper.getDataBase();
    }

    /**
     * Keeps the application context rather than the one passed, then settles stale records before
     * the pool exists.
     */
    public void init(Context applicationContext) {
        mObservers = new HashMap<String, List<IDownloadObserver>>();
        mAppContext = applicationContext.getApplicationContext();
        mDbHelper = new AppsDatabaseHelper(applicationContext);
        mWorkers = new HashMap<String, DownloadAsyncWorker>();

        checkAllDownloadResultStatus();

        // Five downloads run in parallel by default; further requests wait in the pool's queue.
        setDownloadingTaskCount(5);
    }

    /**
     * Returns 2 unless the record exists and is finished, and returns 1 after dropping the record
     * when its file is gone. Otherwise it opens the system installer, or installs with root when
     * asked and root is granted, falling back to the installer with a toast when it is not. A
     * return of 0 means only that installing began.
     */
    public int install(Context context, DownloadResult result, boolean isRootInstall) {
        if (result == null || (result.getmState() != DOWNLOAD_STATE.STATE_FINISHED)) {
            return INSTALL_ERROR_DOWNLOAD_RESULT;
        }

        boolean checkFileExists = new File(result.getmFilePath()).exists();
        if (!checkFileExists) {
            // 如果下载的安装包不存在，则调用删除任务的方法
            cancelTask(result.getmDownloadId());
            return INSTALL_ERROR_APK_FILE;
        } else if (!isRootInstall) {
            String filePath = result.getmFilePath();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            // A context that is not an activity can only start an activity when the new-task flag
            // is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (!AndroidUtils.upgradeRootPermission2(context.getPackageCodePath()))// 获取root权限
            {
                Toast.makeText(context, "获取root权限失败，跳转系统安装页面", Toast.LENGTH_SHORT).show();
                String filePath = result.getmFilePath();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AndroidUtils.installWithRoot(new File(result.getmFilePath()), context);
            }

        }

        return INSTALL_START_SUCC;
    }

    /**
     * Calls each observer registered for the id in list order, on the caller's thread; it does
     * nothing when none are registered.
     */
    public void notifyRelatedObserverByDownloadId(DownloadResult result, String downloadId) {
        if (CollectionUtil.isNotEmpty(mObservers) && mObservers.containsKey(downloadId)) {
            List<IDownloadObserver> observerList = mObservers.get(downloadId);
            if (CollectionUtil.isNotEmpty(observerList)) {

                for (int i = 0; i < observerList.size(); i++) {
                    observerList.get(i).onDownloadChanged(result);
                }

            }
        }
    }

    /**
     * Stops the worker only; this method writes no state to the record itself.
     */
    public void pauseTask(String downloadId) {

        if (CollectionUtil.isNotEmpty(mWorkers)) {
            DownloadAsyncWorker worker = mWorkers.get(downloadId);
            if (worker != null) {
                worker.cancel(true);
            }
        }

    }

    @Override
    public void registerObserver(String downloadId, IDownloadObserver observer) {
        List<IDownloadObserver> observerList = null;

        observerList = mObservers.get(downloadId);

        if (observerList == null) {
            observerList = new ArrayList<IDownloadObserver>();
            mObservers.put(downloadId, observerList);
        }

        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }

    }

    @Override
    public void removeObserver(String downloadId, IDownloadObserver observer) {

        List<IDownloadObserver> observerList = null;
        observerList = mObservers.get(downloadId);
        if (observerList != null && observerList.contains(observer)) {
            observerList.remove(observer);
        }
    }

    /**
     * Drops every observer for the id at once.
     */
    public void removeTaskAssociatedObservers(String downloadId) {
        if (CollectionUtil.isNotEmpty(mObservers) && mObservers.containsKey(downloadId)) {
            mObservers.remove(downloadId);
        }
    }

    @Override
    public String request(DownloadRequest request) {
        DownloadResult result = new DownloadResult(request);
        return request(request, result);
    }

    /**
     * The id comes from the database insert and is given to the worker. The worker is put in the
     * map before it starts, so that pauseTask and cancelTask can find it while it runs.
     */
    public String request(DownloadRequest request, DownloadResult result) {
        String downloadId = mDbHelper.insertDownloadRequest(result);
        notifyRelatedObserverByDownloadId(result, downloadId);

        DownloadAsyncWorker worker = new DownloadAsyncWorker(downloadId, request, mDbHelper,
                new DownloadAsyncWorker.ContentChangedListener() {

                    @Override
                    public void onContentChanged(DownloadResult result) {

                        // Takes the id from the reported result, not from the enclosing call.
                        String downloadId = result.getmDownloadId();
                        notifyRelatedObserverByDownloadId(result, downloadId);

                        // Paused, error and finished all end tracking, since only downloading and
                        // pending mean the worker is still active.
                        if (result.getmState() != DOWNLOAD_STATE.STATE_DOWNLOADING
                                && result.getmState() != DOWNLOAD_STATE.STATE_PENDING) {
                            // 下载结束或者结束未开始都应该在这里移除下载任务
                            if (CollectionUtil.isNotEmpty(mWorkers)) {
                                DownloadAsyncWorker worker = mWorkers.get(downloadId);
                                if (worker != null) {
                                    mWorkers.remove(downloadId);
                                }
                            }

                        }

                    }
                });

        mWorkers.put(downloadId, worker);

        worker.executeOnExecutor(executorService, result);
        return downloadId;
    }

    /**
     * shutdown lets tasks already queued on the old pool finish but accepts no new ones;
     * newFixedThreadPool throws IllegalArgumentException when processNumber is zero or negative.
     */
    public void setDownloadingTaskCount(int processNumber) {
        if (executorService != null) {
            executorService.shutdown();
        }
        executorService = Executors.newFixedThreadPool(processNumber);

    }

}
