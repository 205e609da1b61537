/*
 * Loads more suggested books for an article id in the background and passes the list to the
 * caller's Handler as message 2001. When no list comes back it shows a failure toast instead.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.book.beans.LikeMoreBookBean;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;

/**
 * 获取猜你喜欢的更多书籍
 */
public class LikeMoreTask extends EasyTask<Activity, Void, Void, ArrayList<LikeMoreBookBean>> {

    private Activity act;
    private String aid;
    private int size;
    private Handler mHandler;


    public LikeMoreTask(Activity act, String aid, int size, Handler mHandler) {
        super(act);
        this.act = act;
        this.aid = aid;
        this.size = size;
        this.mHandler = mHandler;
    }


    @Override
    public ArrayList<LikeMoreBookBean> doInBackground(Void... params) {
        ArrayList<LikeMoreBookBean> list = null;
        try {
            // aid and size go unchanged to HttpImpl.getMorebooks.
            list = HttpImpl.getMorebooks(act, aid, size);
        } catch (HttpComm.NoNetException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onPostExecute(ArrayList<LikeMoreBookBean> result) {
        if (result != null) {
            // obtainMessage sets mHandler as the target, so sendToTarget delivers there, and the
            // receiver must cast obj back to ArrayList<LikeMoreBookBean>.
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = 2001;
            msg.sendToTarget();
        } else {
            Toast.makeText(act, "亲，获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}
