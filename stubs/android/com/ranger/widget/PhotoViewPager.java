// Stand-in for the maker's com.ranger.widget.PhotoViewPager (not published): only the members this app calls.
package com.ranger.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
