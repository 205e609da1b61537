/*
 * A ListView that measures to the full height of all its rows. The second measure pass, with an
 * AT_MOST height of Integer.MAX_VALUE >> 2, replaces the result of the first, so the list itself
 * does not scroll.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PersonalRecommendListview extends ListView
{
    public PersonalRecommendListview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        /** 執行兩次super方法，達到修改heightMeasureSpec的目的  */
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

}
