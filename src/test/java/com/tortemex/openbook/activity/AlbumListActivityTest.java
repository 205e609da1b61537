package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AlbumListActivityTest {

    @Test
    public void theAlbumsTabListsAlbumsAndAnAlbumShowsItsPictures() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        StoreScreens.find(store, R.id.blumes).performClick();
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(store, R.id.book_list).size() == 2);
        assertEquals("画报", ((TextView) StoreScreens.find(store, R.id.title_type)).getText().toString());
        assertEquals(Arrays.asList("Lighthouses", "Harbour at night"), BookstoreMainActivityTest.titles(store, R.id.book_list));

        StoreScreens.clickRow(store, R.id.book_list, "Lighthouses");
        AlbumInforActivity album = OpenbookDevice.next(store, AlbumInforActivity.class);
        OpenbookDevice.idleUntil(() -> ((ViewGroup) album.findViewById(R.id.detail_layout)).getChildCount() == 2);
        assertEquals("Lighthouses|2024|2.0M|下载", StoreScreens.texts((View) album.findViewById(R.id.magazine_caption).getParent()));
        assertEquals("North light|Seen from the cliff path.|South light|At low tide.",
                StoreScreens.texts(album.findViewById(R.id.detail_layout)));
    }
}
