/*
 * Starts the push service and a BookCityShowOrGoneTask that holds this screen's handler. Only a
 * message with what 23 opens the shelf; any other message is ignored.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.service.MyPushMessageService;
import com.pelvolia.book.task.BookCityShowOrGoneTask;

/**
 * The reader's start: starts the push service, asks whether the book city is shown, then (message 23) opens
 * the shelf.
 */
public class LoadingActivity extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may start activities.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 23) {
                startActivity(new Intent(LoadingActivity.this, BookShelfFragment.class));
                // Finishing removes this screen, so going back from the shelf does not return
                // here.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, MyPushMessageService.class));
        new BookCityShowOrGoneTask(this, handler).execute();
    }
}
