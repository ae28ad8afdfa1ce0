/*
 * GridView that measures its full content height instead of a bounded one.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class YhGridView extends GridView
{
    public YhGridView(Context context)
    {
        super(context);
    }

    public YhGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YhGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //设置不滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with Integer.MAX_VALUE >> 2 (536870911) fits the 30-bit size field of a
        // MeasureSpec, whose top two bits hold the mode. The grid therefore takes the height of
        // all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
