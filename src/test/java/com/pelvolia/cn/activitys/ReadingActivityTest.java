package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ReadingActivityTest {

    @Test
    public void pageLoadsWithItsTitleAndTheScriptBridge() {
        Intent page = new Intent().putExtra("url", "http://m.example/news/1").putExtra("title", "新书上架");
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, page).setup().get();

        WebView web = reading.findViewById(R.id.reading_webview);
        assertEquals("http://m.example/news/1", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("qiyue") instanceof JavaScript);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.reading_title_layout).getVisibility());
        assertEquals("新书上架", ((TextView) reading.findViewById(R.id.reading_title)).getText().toString());
    }
}
