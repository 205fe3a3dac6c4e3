// Stand-in for the maker's com.ranger.widget.RangerSelectDialog (not published): only the members this app calls.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Two stacked options; the caller sets their texts. */
public class RangerSelectDialog extends Dialog {
    private final TextView text1;
    private final TextView text2;

    public RangerSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        text1 = option(root);
        text2 = option(root);
        setContentView(root);
    }

    private static TextView option(LinearLayout root) {
        TextView view = new TextView(root.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 40, 0, 40);
        root.addView(view);
        return view;
    }

    public TextView getTextView1() {
        return text1;
    }

    public TextView getTextView2() {
        return text2;
    }
}
