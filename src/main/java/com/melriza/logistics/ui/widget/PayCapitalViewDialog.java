/*
 * Shows a masked payment dialog with a title, a vehicle number label, extra-info and display
 * labels, count and amount input fields, a tappable selection row and query and cancel buttons.
 * The one-argument constructor inflates the layout, looks up every view and makes cancel dismiss
 * the dialog. Callers then fetch the views through the getters to fill in text, read the inputs
 * and attach their own listeners, for example to the query button and the selection row. Each
 * setter only replaces the stored reference.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.logistics.R;

public class PayCapitalViewDialog extends Dialog {


    /**
     * The one-argument constructor is the only place these fields are read from the layout.
     */
    private TextView mCarQueryTextView, mCarCancelTextView, mParExtraTextView, carNoTextView, mDialogTitleTextView, mPaySelectTextView;
    private TextView mPayShowTextView;
    private EditText mParNumEditText, mParMoneyEditText;
    private LinearLayout mPaySelectLinearLayout;

    /**
     * setContentView must come before the lookups; until the layout is set, findViewById finds
     * nothing and the cancel listener call would fail on null.
     */
    public PayCapitalViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.widget_pay_charge_dialog);
        mDialogTitleTextView = (TextView) findViewById(R.id.list_dialog_title);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mParExtraTextView = (TextView) findViewById(R.id.pay_extra_tv);
        mParNumEditText = (EditText) findViewById(R.id.pay_num_et);
        mParMoneyEditText = (EditText) findViewById(R.id.pay_money_et);
        carNoTextView = (TextView) findViewById(R.id.carno_tv);
        mPaySelectLinearLayout = (LinearLayout) findViewById(R.id.pay_select_ll);
        mPaySelectTextView = (TextView) findViewById(R.id.pay_select_tv);
        mPayShowTextView = (TextView) findViewById(R.id.pay_show_tv);

        // Only cancel is wired here; the query button, the selection row and the inputs get no
        // listener in this class, so the caller must attach them before the dialog is useful.
        mCarCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * This constructor and the protected one below load no layout, so every view field stays null
     * and each getter returns null unless a setter fills it.
     */
    public PayCapitalViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PayCapitalViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }

    /**
     * Replacing the field does not move the dismiss listener or change the layout; it only changes
     * what the getter returns afterwards.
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

    public TextView getmParExtraTextView() {
        return mParExtraTextView;
    }

    /**
     * Like the other setters here, this swaps the reference and nothing else; the view already
     * shown stays on screen.
     */
    public void setmParExtraTextView(TextView mParExtraTextView) {
        this.mParExtraTextView = mParExtraTextView;
    }

    public EditText getmParNumEditText() {
        return mParNumEditText;
    }

    public void setmParNumEditText(EditText mParNumEditText) {
        this.mParNumEditText = mParNumEditText;
    }

    public EditText getmParMoneyEditText() {
        return mParMoneyEditText;
    }

    public void setmParMoneyEditText(EditText mParMoneyEditText) {
        this.mParMoneyEditText = mParMoneyEditText;
    }

    public TextView getmCarQueryTextView() {
        return mCarQueryTextView;
    }

    public void setmCarQueryTextView(TextView mCarQueryTextView) {
        this.mCarQueryTextView = mCarQueryTextView;
    }

    public TextView getCarNoTextView() {
        return carNoTextView;
    }

    public void setCarNoTextView(TextView carNoTextView) {
        this.carNoTextView = carNoTextView;
    }

    public TextView getmPaySelectTextView() {
        return mPaySelectTextView;
    }

    public void setmPaySelectTextView(TextView mPaySelectTextView) {
        this.mPaySelectTextView = mPaySelectTextView;
    }

    public LinearLayout getmPaySelectLinearLayout() {
        return mPaySelectLinearLayout;
    }

    public void setmPaySelectLinearLayout(LinearLayout mPaySelectLinearLayout) {
        this.mPaySelectLinearLayout = mPaySelectLinearLayout;
    }

    public TextView getmDialogTitleTextView() {
        return mDialogTitleTextView;
    }

    public void setmDialogTitleTextView(TextView mDialogTitleTextView) {
        this.mDialogTitleTextView = mDialogTitleTextView;
    }

    public TextView getmPayShowTextView() {
        return mPayShowTextView;
    }

    public void setmPayShowTextView(TextView mPayShowTextView) {
        this.mPayShowTextView = mPayShowTextView;
    }
}
