/*
 * Builds a masked dialog from the ac_send_car_dialog layout and hands its text fields, selector
 * rows and action views to callers through getters and setters, so the screen that creates it
 * fills in values and attaches its own listeners. Only the Context constructor inflates the layout
 * and finds the views; the other two constructors leave every view field null. The cancel view is
 * the only view given behavior here, and it closes the dialog through dismiss. The query view and
 * the selector rows get their behavior from outside. The touch override keeps down, up and outside
 * touches away from Dialog's default handling.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.R;

public class SendCarDialog extends Dialog {
    //车型
    private TextView mDialogTitleTextView;
    private TextView mCarCancelTextView;
    /**
     * This view gets no listener in this class, so whatever confirming does must be attached by
     * the caller through getmCarQueryTextView.
     */
    private TextView mCarQueryTextView;

    //车牌号
    private EditText mParNumEditText;
    //车型
    private EditText mWeightEditText;

    //方式
    private LinearLayout mPaySelectLL;
    private TextView mPaySelectTV;

    //服务费
    private TextView mServiceTV;
    private LinearLayout mServiceLL;


    //方式
    private LinearLayout mYouSelectLL;
    private EditText mPayInputEditText;

    //支付方式
    private LinearLayout mPaySelectTypeLL;
    private TextView mPaySelectTypeTV;
    private ImageView downImageView;

    //发车类型
    private LinearLayout mSendCarTimeLL;
    /**
     * This field is passed to RangerUtils once during construction and has no setter, so it always
     * refers to the view from the layout.
     */
    private EditText mSendCarNumET;
    private TextView mSendCarTimeTV;
    //服务费

    private LinearLayout mServiceSelectLL;

    public TextView getSendCarTimeTV() {
        return mSendCarTimeTV;
    }

    public LinearLayout getSendCarTimeLL() {
        return mSendCarTimeLL;
    }

    public EditText getSendCarNumET() {
        return mSendCarNumET;
    }

    public ImageView getDownImageView() {
        return downImageView;
    }

    /**
     * Setters like this one replace only the field reference; the view already placed in the
     * layout stays on screen, and no listener or configuration moves to the new view.
     */
    public void setDownImageView(ImageView downImageView) {
        this.downImageView = downImageView;
    }

    public LinearLayout getmYouSelectLL() {
        return mYouSelectLL;
    }

    public void setmYouSelectLL(LinearLayout mYouSelectLL) {
        this.mYouSelectLL = mYouSelectLL;
    }

    /**
     * The MaskDialog style and this layout are fixed here, and every findViewById below depends on
     * that layout's ids. A view missing from the layout leaves its field null.
     */
    public SendCarDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_send_car_dialog);
        mDialogTitleTextView = findViewById(R.id.list_dialog_title);
        mCarCancelTextView = findViewById(R.id.car_cancel);
        mCarQueryTextView = findViewById(R.id.car_query);
        mParNumEditText = findViewById(R.id.pay_num_et);
        mWeightEditText = findViewById(R.id.weight_et);
        mPaySelectLL = findViewById(R.id.pay_select_ll);

        mPaySelectTV = findViewById(R.id.pay_select_tv);
        mServiceTV = findViewById(R.id.service_tv);
        mServiceLL = findViewById(R.id.service_ll);

        mYouSelectLL = findViewById(R.id.you_ll);
        mPayInputEditText = findViewById(R.id.pay_input_et);
        mPaySelectTypeLL = findViewById(R.id.pay_select_type_ll);
        mPaySelectTypeTV = findViewById(R.id.pay_select_type_tv);

        downImageView = findViewById(R.id.down_image_iv);
        mSendCarTimeLL =findViewById(R.id.send_car_time_ll);
        mSendCarNumET =findViewById(R.id.send_car_num_et);
        mSendCarTimeTV = findViewById(R.id.send_car_time_tv);
        // This runs on the looked-up number field only, before any caller can reach it through
        // getSendCarNumET.
        RangerUtils.setEditTextInhibitInputNumber(mSendCarNumET);
        //手动关闭窗口
        mCarCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through this class's dismiss override, so anything added there also
                // runs when the cancel view is tapped.
                SendCarDialog.this.dismiss();
            }
        });

        // Both focus flags are cleared, so tapping the weight field does not focus it for typing.
        // Its text changes only when code sets it through getmWeightEditText.
        mWeightEditText.setFocusable(false);
        mWeightEditText.setFocusableInTouchMode(false);
    }

    /**
     * This constructor skips setContentView and the view lookups, so every getter returns null and
     * the cancel view is never wired.
     */
    public SendCarDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SendCarDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }

    /**
     * The dismiss listener stays on the original cancel view; a view passed in here closes nothing
     * unless the caller wires it.
     */
    public void setmCarCancelTextView(TextView mCarCancelTextView) {
        this.mCarCancelTextView = mCarCancelTextView;
    }

    @Override
    public void show() {
        // This only delegates, so showing behaves exactly as in Dialog.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    //这个方法说明：点击非dialog区域不会关闭，返回键盘可以退出
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and outside events are kept from Dialog's own touch handling. Move events still
        // reach the superclass, and the back key does not pass through here.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        // Any action other than these three, for example ACTION_MOVE, gets Dialog's normal
        // handling and its return value.
        return super.onTouchEvent(event);
    }

    public TextView getmDialogTitleTextView() {
        return mDialogTitleTextView;
    }

    public void setmDialogTitleTextView(TextView mDialogTitleTextView) {
        this.mDialogTitleTextView = mDialogTitleTextView;
    }

    public TextView getmCarQueryTextView() {
        return mCarQueryTextView;
    }

    public void setmCarQueryTextView(TextView mCarQueryTextView) {
        this.mCarQueryTextView = mCarQueryTextView;
    }

    public EditText getmParNumEditText() {
        return mParNumEditText;
    }

    public void setmParNumEditText(EditText mParNumEditText) {
        this.mParNumEditText = mParNumEditText;
    }

    /**
     * There is no matching setter, so the weight field is always the one found in the layout.
     */
    public EditText getmWeightEditText() {
        return mWeightEditText;
    }

    /**
     * This row is not looked up in the constructor, so the getter returns null until
     * setmServiceSelectLL supplies a view.
     */
    public LinearLayout getmServiceSelectLL() {
        return mServiceSelectLL;
    }

    public void setmServiceSelectLL(LinearLayout mServiceSelectLL) {
        this.mServiceSelectLL = mServiceSelectLL;
    }

    public TextView getmPaySelectTV() {
        return mPaySelectTV;
    }

    public void setmPaySelectTV(TextView mPaySelectTV) {
        this.mPaySelectTV = mPaySelectTV;
    }

    public TextView getmServiceTV() {
        return mServiceTV;
    }

    public void setmServiceTV(TextView mServiceTV) {
        this.mServiceTV = mServiceTV;
    }

    public LinearLayout getmServiceLL() {
        return mServiceLL;
    }

    public void setmServiceLL(LinearLayout mServiceLL) {
        this.mServiceLL = mServiceLL;
    }

    public LinearLayout getmPaySelectLL() {
        return mPaySelectLL;
    }

    public void setmPaySelectLL(LinearLayout mPaySelectLL) {
        this.mPaySelectLL = mPaySelectLL;
    }

    public EditText getPayInputEditText() {
        return mPayInputEditText;
    }

    public void setPayInputEditText(EditText mPayInputEditText) {
        this.mPayInputEditText = mPayInputEditText;
    }

    public LinearLayout getPaySelectTypeLL() {
        return mPaySelectTypeLL;
    }

    public void setPaySelectTypeLL(LinearLayout mPaySelectTypeLL) {
        this.mPaySelectTypeLL = mPaySelectTypeLL;
    }

    public TextView getPaySelectTypeTV() {
        return mPaySelectTypeTV;
    }

    public void setPaySelectTypeTV(TextView mPaySelectTypeTV) {
        this.mPaySelectTypeTV = mPaySelectTypeTV;
    }
}
