/*
 * Shows a masked prompt dialog built from ac_widget_send_sms_dialog, with a title, message text, a
 * send view and a code entry field, and hands these views to callers through getters. The Context
 * constructor inflates the layout, finds the views and makes the cancel view dismiss the dialog.
 * The other constructors skip that step and leave every view field null. hideCancelTextView hides
 * the cancel view together with the line view. The touch override keeps down, up and outside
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
import android.widget.TextView;

import com.melriza.logistics.R;

public class SendSMSViewDialog extends Dialog {
    private TextView promptTitleTextView;
    private TextView promptCancelTextView;
    private TextView promptQueryTextView;
    private TextView promptContextTextView;

    private TextView sendTV;
    private EditText codeET;

    /**
     * This line is hidden together with the cancel view in hideCancelTextView.
     */
    private View mLineView;

    public TextView getSendTV() {
        return sendTV;
    }

    public void setSendTV(TextView sendTV) {
        this.sendTV = sendTV;
    }

    public EditText getCodeET() {
        return codeET;
    }

    public void setCodeET(EditText codeET) {
        this.codeET = codeET;
    }

    /**
     * This changes which view hideCancelTextView hides; the line found in the layout stays visible
     * if it is replaced here.
     */
    public void setmLineView(View mLineView) {
        this.mLineView = mLineView;
    }

    public SendSMSViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_widget_send_sms_dialog);
        promptTitleTextView = findViewById(R.id.prompt_select_dialog_title);
        promptCancelTextView = findViewById(R.id.select_prompt_cancel);
        promptQueryTextView = findViewById(R.id.select_prompt_query);
        promptContextTextView = findViewById(R.id.select_context_tv);
        // The send and query views get no listeners in this class; the caller attaches them
        // through getSendTV and getPromptQueryTextView.
        sendTV = findViewById(R.id.send_tv);
        codeET = findViewById(R.id.code_et);

        mLineView = findViewById(R.id.line_view);

        promptCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the dismiss override below.
                SendSMSViewDialog.this.dismiss();
            }
        });

    }

    /**
     * No layout is set and no views are found, so getters return null and hideCancelTextView has
     * no views to act on.
     */
    public SendSMSViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SendSMSViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }



    //这个方法说明：点击非dialog区域不会关闭，返回键盘可以退出
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN, ACTION_UP and ACTION_OUTSIDE are withheld from Dialog's default handling.
        // Other actions still reach the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        // Only actions other than the three above, such as moves, get the superclass's handling.
        return super.onTouchEvent(event);
    }

    public TextView getPromptTitleTextView() {
        return promptTitleTextView;
    }

    public TextView getPromptQueryTextView() {
        return promptQueryTextView;
    }

    public TextView getPromptCancelTextView() {
        return promptCancelTextView;
    }

    /**
     * A replacement view does not get the dismiss listener, and hideCancelTextView will then hide
     * this new view instead of the one from the layout.
     */
    public void setPromptCancelTextView(TextView promptCancelTextView) {
        this.promptCancelTextView = promptCancelTextView;
    }

    public TextView getPromptContextTextView() {
        return promptContextTextView;
    }

    /**
     * Both fields must already be set, by the Context constructor or by the setters. GONE rather
     * than INVISIBLE makes the two views give up their layout space as well.
     */
    public void hideCancelTextView() {
        promptCancelTextView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

}
