/*
 * Declares a ViewPager subclass with no behaviour of its own, built only from layout XML through
 * its attribute constructor.
 */
package com.prirotor.cs.sdk.view.photopicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the full-screen preview.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
