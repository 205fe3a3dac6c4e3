// Stand-in for the maker's com.ranger.widget.RangerListViewDialog (not published): only the members this app calls.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** A dialog hosting one ListView; the caller sets its adapter and item-click listener. */
public class RangerListViewDialog extends Dialog {
    protected final LinearLayout root;
    private final TextView title;
    private final ListView listView;

    public RangerListViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setText("请选择");
        title.setPadding(30, 30, 30, 30);
        title.setVisibility(View.GONE);
        root.addView(title);
        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setContentView(root);
    }

    public ListView getListView() {
        return listView;
    }

    public void setTitleShow(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
