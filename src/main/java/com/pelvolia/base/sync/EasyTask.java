package com.pelvolia.base.sync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncTask that keeps the object it works for (caller) and offers HANDLER, the main thread's handler,
 * for view work from doInBackground.
 */
public abstract class EasyTask<Caller, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected final Caller caller;

    public EasyTask(Caller caller) {
        this.caller = caller;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public abstract Result doInBackground(Params... params);

    @Override
    public void onPostExecute(Result result) {
    }
}
