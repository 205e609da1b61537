/*
 * Builds the help page and the novel page directly, checks what each shows, and checks that each
 * page's bookshelf button starts BookShelfActivity. The about page is already finishing when the
 * click returns, while the test waits for the novel page to finish.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The help page (AboutActivity) and the novel channel's web page (NoteWapview), with their way back to the shelf. */
@RunWith(AppTestRunner.class)
public class HelpScreensTest {

    @Test
    public void theHelpPageLeadsBackToTheShelf() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("帮助", ((TextView) about.findViewById(R.id.title_type)).getText().toString());
        about.findViewById(R.id.bookshelf_btn).performClick();
        assertEquals(BookShelfActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void theNovelPageLoadsItsWebPageAndLeadsToTheShelf() {
        NoteWapview note = Robolectric.buildActivity(NoteWapview.class).setup().get();
        WebView web = (WebView) note.findViewById(R.id.web_note);
        assertEquals("http://wap.books.example/channel.wml?do=81&ch=ds_kj&vt=2", shadowOf(web).getLastLoadedUrl());
        // The loading dialog is the latest dialog shown, and it stays up until the page has
        // finished.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Robolectric loads no real page, so the registered client's onPageFinished is called by
        // hand; that call dismisses the dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());

        note.findViewById(R.id.bookshelf_btn).performClick();
        assertEquals(BookShelfActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
        // The novel page finishes later than the click, so the test waits for it.
        OpenbookDevice.idleUntil(note::isFinishing);
    }
}
