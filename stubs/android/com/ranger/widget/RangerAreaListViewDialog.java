// Stand-in for the maker's com.ranger.widget.RangerAreaListViewDialog (not published): only the members this app calls.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

/** Province, city and county ListViews side by side; the caller fills them and handles their clicks. */
public class RangerAreaListViewDialog extends Dialog {
    private final ListView province;
    private final ListView city;
    private final ListView county;

    public RangerAreaListViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        int height = context.getResources().getDisplayMetrics().heightPixels / 2;
        province = column(root, height);
        city = column(root, height);
        county = column(root, height);
        county.setVisibility(View.GONE);
        setContentView(root);
    }

    private static ListView column(LinearLayout root, int height) {
        ListView list = new ListView(root.getContext());
        root.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        return list;
    }

    public ListView getProvinceListView() {
        return province;
    }

    public ListView getCityListView() {
        return city;
    }

    public ListView getCountyListView() {
        return county;
    }

    public void setCountyVisibility(boolean visible) {
        county.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
