/*
 * Shows a masked payment confirmation dialog with an info label, a password field and query and
 * cancel buttons. The one-argument constructor inflates the layout, looks up the views and makes
 * cancel dismiss the dialog. Callers use the getters to show the payment details, read the
 * password and attach a listener to the query button.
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
import android.widget.TextView;

import com.melriza.logistics.R;

public class PayOilViewDialog extends Dialog {


    /**
     * The dialog has no title field, unlike the other dialogs in this package.
     */
    private TextView mCarQueryTextView, mCarCancelTextView, mParInfoTextView, mParPasswordTextView;

    public PayOilViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_pay_oil_dialog);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mParInfoTextView = (TextView) findViewById(R.id.pay_info_tv);
        // The view is stored as a TextView, so callers reach only TextView methods through
        // getParPasswordTextView.
        mParPasswordTextView = (TextView) findViewById(R.id.pay_password_et);

        // Only cancel is wired; the query button needs a listener from the caller.
        mCarCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * This constructor and the protected one below skip the layout, so every getter returns null.
     */
    public PayOilViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PayOilViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }

    /**
     * Swaps only the stored reference; the dismiss listener stays on the original view.
     */
    public void setmCarCancelTextView(TextView mCarCancelTextView) {
        this.mCarCancelTextView = mCarCancelTextView;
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
     * ACTION_DOWN is reported as unhandled without reaching Dialog's own handling; other actions
     * go to the superclass.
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

    public TextView getCarQueryTextView() {
        return mCarQueryTextView;
    }

    public TextView getParInfoTextView() {
        return mParInfoTextView;
    }

    public TextView getParPasswordTextView() {
        return mParPasswordTextView;
    }
}
