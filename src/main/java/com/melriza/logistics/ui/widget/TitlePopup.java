/*
 * Builds a PopupWindow whose content is a vertical LinearLayout with one TextView row per
 * addAction call. Each row's listener closes the window and then calls the registered listener.
 * Rows keep the position they had when added, so cleanAction followed by new adds numbers them
 * from 0 again.
 */
package com.melriza.logistics.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu under a title bar button: one row per added ActionItem, a tap reports the item
 * and its add position, then closes the popup.
 */
public class TitlePopup extends PopupWindow {

    private final LinearLayout mList;
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        // The true argument makes the window focusable, so it receives key events such as Back
        // while shown.
        super(new LinearLayout(context), width, height, true);
        mList = (LinearLayout) getContentView();
        mList.setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    public void cleanAction() {
        mList.removeAllViews();
    }

    public void addAction(final ActionItem item) {
        // The position is the child count before this row is added: 0 for the first item, 1 for
        // the second.
        final int position = mList.getChildCount();
        TextView row = new TextView(mList.getContext());
        // 12 dp in pixels, truncated: at density 2.0 pad is 24, giving 48 px of horizontal and 24
        // px of vertical padding.
        int pad = (int) (12 * mList.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.BLACK);
        row.setText(item.mTitle);
        row.setCompoundDrawablePadding(pad);
        row.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the window is already closed when the listener
                // runs; with no listener set, the tap only closes it.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(item, position);
                }
            }
        });
        mList.addView(row);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
