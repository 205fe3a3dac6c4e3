// Stand-in for the maker's com.ranger.widget.AsyncImageView (not published): only the members this app calls.
package com.ranger.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at uri (file://, content:// or http(s)://), loaded in the background. */
    public void setResource(Uri uri) {
        Glide.with(getContext()).load(uri).into(this);
    }
}
