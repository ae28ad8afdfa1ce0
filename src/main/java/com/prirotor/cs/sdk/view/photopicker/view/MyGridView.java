/*
 * Declares a grid view that adds nothing to YhGridView and only passes the inflation context and
 * attributes through to it.
 */
package com.prirotor.cs.sdk.view.photopicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prirotor.cs.sdk.view.YhGridView;

/**
 * The screenshot grid of the forms: a YhGridView, which shows all its rows inside a scrolling
 * parent.
 */
public class MyGridView extends YhGridView {
    /**
     * Java constructors are not inherited, so with only this one the grid can be inflated from XML
     * but not built in code.
     */
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
