/*
 * Opens the catalog for book 9003 and waits for its three chapters to arrive from the stub server.
 * It then checks the first chapter's name and the VIP flag, which is the string "0" or "1".
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.Catalog_Intro_Adapter;
import com.tortemex.openbook.entity.Catalog_Item;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CatalogActivityTest {

    @Test
    public void theBooksChaptersComeFromTheServer() throws Exception {
        OpenbookDevice.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class).putExtra("bookid", "9003");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        ListView list = (ListView) catalog.findViewById(R.id.book_list);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
        // chapter adapter is unwrapped from it.
        Catalog_Intro_Adapter chapters = (Catalog_Intro_Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // Chapters load asynchronously, so the wait ends once all three are in.
        OpenbookDevice.idleUntil(() -> chapters.getCount() == 3);
        assertEquals("Workshop One", ((Catalog_Item) chapters.getItem(0)).getName());
        assertEquals("0", ((Catalog_Item) chapters.getItem(0)).getIsVip());
        assertEquals("1", ((Catalog_Item) chapters.getItem(2)).getIsVip());   // a VIP chapter
    }
}
