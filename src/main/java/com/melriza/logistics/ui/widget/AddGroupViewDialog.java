/*
 * Shows a masked dialog with a title, an edit field and query and cancel text buttons. The
 * one-argument constructor inflates the layout, looks up the views and makes cancel dismiss the
 * dialog. Callers then use the getters to set the title, read the entered text and attach their
 * own listener to the query button.
 */
package com.melriza.logistics.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.logistics.R;

public class AddGroupViewDialog extends Dialog {


    private TextView mTitle, mCarQueryTextView, mCarCancelTextView;
    private EditText mCarEditText;

    /**
     * setContentView must run before the findViewById calls, because until the layout is set the
     * lookups find nothing and the listener call below would fail on null.
     */
    public AddGroupViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_widget_add_group_dialog);
        mTitle = (TextView) findViewById(R.id.list_dialog_title);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mCarEditText = (EditText) findViewById(R.id.car_et);
        // Only cancel gets a listener here; the query button has none until a caller adds one
        // through getmCarQueryTextView.
        mCarCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }

    public TextView getmCarQueryTextView() {
        return mCarQueryTextView;
    }

    public EditText getmEditText() {
        return mCarEditText;
    }

    public TextView getTitle() {
        return mTitle;
    }

    /**
     * This constructor and the protected one below skip the layout, so every view field stays null
     * and each getter returns null.
     */
    public AddGroupViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AddGroupViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * ACTION_DOWN is reported as unhandled without reaching Dialog's own handling; every other
     * action goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }
}
