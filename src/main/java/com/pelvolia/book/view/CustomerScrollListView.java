/*
 * A ListView that, when built, uses reflection on private framework fields to replace its
 * fast-scroll thumb drawable with the app's scrollbar drawable.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolia.cn.R;

import java.lang.reflect.Field;

public class CustomerScrollListView extends ListView {

    public CustomerScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * If the framework fields are absent or differ, the exception is printed and the default thumb
     * stays.
     */
    void init() {
        try {
            Field field = AbsListView.class.getDeclaredField("mFastScroller");
            field.setAccessible(true);
            Object obj = field.get(this);

            field = field.getType().getDeclaredField("mThumbDrawable");
            field.setAccessible(true);
            Drawable drawable = (Drawable) field.get(obj);
            drawable = getResources().getDrawable(R.drawable.scrollbar);
            field.set(obj, drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
