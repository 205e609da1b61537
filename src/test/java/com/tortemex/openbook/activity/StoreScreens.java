package com.tortemex.openbook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the bookstore screens: the store opened from the shelf, and what a list shows. */
final class StoreScreens {
    private StoreScreens() {}

    /** The shelf's bookstore button opens the store, whose first screen loads the store's books. */
    static BookstoreDetailBaseActivity openStore() throws Exception {
        OpenbookDevice.prepare();
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        shelf.findViewById(R.id.bookshelf_btn).performClick();
        BookstoreDetailBaseActivity store = OpenbookDevice.next(shelf, BookstoreDetailBaseActivity.class);
        OpenbookDevice.idleUntil(() -> rows(store, R.id.book_list).size() > 1);
        return store;
    }

    /**
     * The view of this id in the screen, also inside the screens a tab host (MasterActivity) shows: findViewById
     * does not look into those, each being the root of its own window.
     */
    static View find(Activity screen, int id) {
        return find(screen.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of a list's rows (each row's texts joined with "|"), headers and footers left out. */
    static List<String> rows(Activity screen, int listId) {
        ListView list = (ListView) find(screen, listId);
        List<String> rows = new ArrayList<String>();
        if (list == null || list.getAdapter() == null) return rows;
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The visible texts below a view, joined with "|". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the row of a list (counting its header rows) whose texts hold the text. */
    static void clickRow(Activity screen, int listId, String text) {
        ListView list = (ListView) find(screen, listId);
        List<String> rows = rows(screen, listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
