package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import com.jaltavia.view.PageListView;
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
    public void theBooksChaptersComeFromTheServerPageByPage() throws Exception {
        OpenbookDevice.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class).putExtra("bookid", "9001");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        PageListView list = (PageListView) catalog.findViewById(R.id.book_list);
        Catalog_Intro_Adapter chapters = (Catalog_Intro_Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        OpenbookDevice.idleUntil(() -> chapters.getCount() == 15);      // the first page
        assertEquals("Chapter 1", ((Catalog_Item) chapters.getItem(0)).getName());
        list.onClick(null);                                              // "more"
        OpenbookDevice.idleUntil(() -> chapters.getCount() == 22);
        assertEquals("VIP", ((Catalog_Item) chapters.getItem(21)).getIsVip());
    }
}
