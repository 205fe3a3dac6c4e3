// Stand-in for the maker's com.ranger.widget.RangerQueryListViewDialog (not published): only the members this app calls.
package com.ranger.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list dialog with cancel / confirm buttons whose ids are the app's R.id.ranger_prompt_cancel / ranger_prompt_query. */
public class RangerQueryListViewDialog extends RangerListViewDialog {
    private final TextView cancel;
    private final TextView query;

    public RangerQueryListViewDialog(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        cancel = button(row, "取消", "ranger_prompt_cancel");
        query = button(row, "确定", "ranger_prompt_query");
        root.addView(row);
    }

    private static TextView button(LinearLayout row, String text, String idName) {
        Context context = row.getContext();
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        view.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public TextView getCancelTitle() {
        return cancel;
    }

    public TextView getQueryTitle() {
        return query;
    }
}
