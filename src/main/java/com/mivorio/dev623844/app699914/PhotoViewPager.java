/*
 * ViewPager for the photo pages, built from a layout through its context-and-attributes
 * constructor.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
    /**
     * Cleared whenever a page is selected.
     */
    Object d;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
