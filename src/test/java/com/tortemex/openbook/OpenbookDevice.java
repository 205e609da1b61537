package com.tortemex.openbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.jaltavia.lang.Files;
import com.pelvolia.testing.Wait;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.util.BookShelfUtil;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import server.StubServer;

/**
 * Test helper: a phone with its SD card in and an empty data folder, the stand-in server, and the
 * program run from its welcome screen to the shelf.
 */
public final class OpenbookDevice {
    private OpenbookDevice() {}

    public static void prepare() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookShelfUtil.shelfDatas = null;               // the shelf's static cache outlives a test
        BookShelfActivity.currentShelfType = null;
        Files.deleteDir(new File(Constant.DATA_FOLDER));
        Files.makeDir(new File(Constant.COVER_FOLDER));
        StubServer.start();
    }

    /** Starts the welcome screen and follows it to the shelf. */
    public static BookShelfActivity startToShelf() {
        Activity welcome = Robolectric.buildActivity(IfengOpenBookActivity.class).setup().get();
        idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return next(welcome, BookShelfActivity.class);
    }

    /** Taps the download button of a bookstore row for this book and runs the download it starts. */
    public static void download(Activity from, String id, String type, String cover, String title) {
        Bookstore book = new Bookstore();
        book.id = id;
        book.bookType = type;
        book.bookUrl = cover;
        book.bookname = title;
        book.bookPrice = "0";
        new BookstoreAdapter.DownHandler(book).onTouch(new View(from),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        runDownload(from, id);
    }

    /** Runs the download service a screen started for this book, until it tells the book is done. */
    public static void runDownload(Context from, String id) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no download started", service);
        boolean[] done = new boolean[1];
        from.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] |= id.equals(intent.getStringExtra("extra.book.id"));
            }
        }, new IntentFilter("action.com.ifeng.openbook.download_done"));
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        idleUntil(() -> done[0]);
    }

    /** Builds the activity that from started last, after checking it is of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and lets background work go on) until done, for at most 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        try {
            Wait.until("the program", 20, done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
