/*
 * Checks CatalogAdapter's per-position selection: a selected row gets the bookmark_press color as
 * its background, a recycled row bound to an unselected position is reset, and replacing the
 * titles keeps earlier flags while added positions start unselected.
 */
package com.tortemex.openbook.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CatalogAdapterTest {

    @Test
    public void catalogShowsTitlesAndHighlightsTheSelectedChapter() {
        CatalogAdapter adapter = new CatalogAdapter(RuntimeEnvironment.getApplication(),
                new String[] {"Chapter 1", "Chapter 2", "Chapter 3"});
        adapter.setSelected(1, true);
        adapter.setSelected(7, true);                        // out of range: ignored

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 was selected above, so its row should carry the pressed color.
        View row = adapter.getView(1, null, parent);
        assertEquals("Chapter 2", ((TextView) row.findViewById(R.id.catalog_title)).getText().toString());
        int pressed = RuntimeEnvironment.getApplication().getResources().getColor(R.color.bookmark_press);
        assertEquals(pressed, background(row.findViewById(R.id.catalogs_item_id)));

        View other = adapter.getView(0, row, parent);        // the recycled row loses the highlight
        assertEquals("Chapter 1", ((TextView) other.findViewById(R.id.catalog_title)).getText().toString());
        // 0 is the ColorDrawable color of fully transparent, the unselected state; the cast in
        // background() also requires a ColorDrawable here rather than no background.
        assertEquals(0, background(other.findViewById(R.id.catalogs_item_id)));

        adapter.setDatas(new String[] {"A", "B", "C", "D"});  // a longer catalog: the new row is unselected
        assertEquals(4, adapter.getCount());
        assertFalse(adapter.getSelected(3));
        // Index 1 stays selected across setDatas.
        assertTrue(adapter.getSelected(1));
    }

    /**
     * Fails with an exception if the background is null or not a ColorDrawable.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
