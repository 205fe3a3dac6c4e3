// Stand-in for the maker's com.ranger.widget.AsyncImageView (not published): only the members this app calls.
package com.ranger.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at uri (a file:// or content:// Uri). */
    public void setResource(Uri uri) {
        setImageURI(null);
        setImageURI(uri);
    }
}
