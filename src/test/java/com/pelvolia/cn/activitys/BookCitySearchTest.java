/*
 * Runs BookCitySearch against StubServer: the hot word list, the suggestions the
 * AutoCompleteTextView shows while typing, and the search results. A query the server lacks is
 * answered from the partner store, and a query neither has ends in a not-found toast. Searches are
 * made as the keyboard's search key would make them, by setting the text and firing the search
 * editor action. The last test builds a SearchBookAdapter row directly to check that a description
 * with a percent sign is shown as written.
 */
package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import com.pelvolia.book.adapters.SearchBookAdapter;
import com.pelvolia.book.beans.searchBookbean;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The book city's search on the stand-in server's books: hot words, suggestions, results. */
@RunWith(AppTestRunner.class)
public class BookCitySearchTest {

    private BookCitySearch search;
    private AutoCompleteTextView box;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        search = Robolectric.setupActivity(BookCitySearch.class);
        box = search.findViewById(R.id.booksearch_autotext);
        results = search.findViewById(R.id.booksearch_searchlist);
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);     // Robolectric's activity tells its focus only when told
    }

    /**
     * Fires IME_ACTION_SEARCH on the box, reaching the same editor-action listener as the
     * keyboard's search key.
     */
    private void searchFor(String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typedWordSuggestsAndFindsTheBookWhoseRowOpensItsDetail() throws Exception {
        ListView hot = search.findViewById(R.id.booksearch_defaultlist);
        Wait.until("the hot words", 10, () -> hot.getAdapter() != null);
        // The server gives three hot words.
        assertEquals(3, hot.getAdapter().getCount());

        box.setText("山海");
        // Setting the text alone sends the suggestion request, and one suggestion matches the
        // typed word.
        Wait.until("the suggestions", 10, () -> box.getAdapter() != null && box.getAdapter().getCount() == 1);
        searchFor("山海");
        // The results list turns visible and gets its row only once the answer has arrived.
        Wait.until("the results", 10, () -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        assertEquals("山海行记", ((TextView) results.getChildAt(0).findViewById(R.id.searchbook_bookname)).getText().toString());

        results.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the book id under the extra "Articleid".
        assertEquals("1001", detail.getStringExtra("Articleid"));
    }

    @Test
    public void emptyQueryIsNotSentAndOtherBooksAreAskedOfThePartnerStore() throws Exception {
        // The empty text goes through the same editor action as a real query.
        searchFor("");
        // The sleep and looper idle give any request that did go out time to answer before the
        // checks.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());     // a sent query would end in a result or a message
        // With no query sent, the results list stays hidden.
        assertEquals(View.GONE, results.getVisibility());

        searchFor("雾港");          // not on the server: the carrier's store has it
        Wait.until("the partner's book", 10, () -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        // The partner store's book id reaches the detail screen through the same extra.
        assertEquals("qiyou2001", shadowOf(search).getNextStartedActivity().getStringExtra("Articleid"));

        searchFor("无此书");        // in neither
        // The check uses startsWith because the toast's text goes on after this prefix.
        Wait.until("the not-found message", 10, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("没有你要找的内容"));
    }

    @Test
    public void resultWhoseDescriptionHasAPercentSignIsListed() throws Exception {
        // searchbook is an inner class, so it is created through a searchBookbean instance.
        searchBookbean.searchbook book = new searchBookbean().new searchbook();
        book.title = "雾港邮差";
        book.description = "好评率98%";          // plain text, as the carrier's store gives its books' briefs
        ArrayList<searchBookbean.searchbook> found = new ArrayList<searchBookbean.searchbook>();
        found.add(book);
        // The adapter gets null as its second argument, and only the row for position 0 is built.
        View row = new SearchBookAdapter(search, null, found).getView(0, null, results);
        // The expected text is the label followed by the description unchanged, percent sign
        // included.
        assertEquals("简介:好评率98%", ((TextView) row.findViewById(R.id.booksearch_bookdes)).getText().toString());
    }
}
