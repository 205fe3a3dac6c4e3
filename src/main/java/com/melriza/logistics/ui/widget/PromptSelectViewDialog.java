/*
 * Shows a masked prompt dialog with a title, message text, a selection row and query and cancel
 * buttons, where a divider line sits beside cancel. The one-argument constructor inflates the
 * layout, looks up the views and makes cancel dismiss the dialog. Callers fill the text through
 * the getters and attach listeners to the query button and the selection row. hideCancelTextView
 * removes cancel and its divider, so the dialog then offers only the query action.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.logistics.R;

public class PromptSelectViewDialog extends Dialog {

    private TextView promptTitleTextView;
    private TextView promptQueryTextView, promptContextTextView, promptCancelTextView;
    private LinearLayout promptSelectLL;
    private TextView promptSelectTV;
    /**
     * Kept only so hideCancelTextView can hide the divider together with cancel.
     */
    private View mLineView;

    public TextView getPromptSelectTV() {
        return promptSelectTV;
    }

    public void setPromptSelectTV(TextView promptSelectTV) {
        this.promptSelectTV = promptSelectTV;
    }

    public LinearLayout getPromptSelectLL() {
        return promptSelectLL;
    }

    public void setPromptSelectLL(LinearLayout promptSelectLL) {
        this.promptSelectLL = promptSelectLL;
    }

    /**
     * Changes which view hideCancelTextView hides; the divider already in the layout is left as it
     * is.
     */
    public void setmLineView(View mLineView) {
        this.mLineView = mLineView;
    }

    /**
     * The layout must be set before the lookups, or findViewById finds nothing and the cancel
     * listener call fails on null.
     */
    public PromptSelectViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_widget_select_prompt_dialog);
        promptTitleTextView = (TextView) findViewById(R.id.prompt_select_dialog_title);
        promptCancelTextView = (TextView) findViewById(R.id.select_prompt_cancel);
        promptQueryTextView = (TextView) findViewById(R.id.select_prompt_query);
        promptContextTextView = (TextView) findViewById(R.id.select_context_tv);
        promptSelectLL = (LinearLayout) findViewById(R.id.select_ll);
        promptSelectTV = (TextView) findViewById(R.id.select_tv);
        mLineView = findViewById(R.id.line_view);
        promptCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This constructor and the protected one below load no layout, so the view fields stay null
     * and hideCancelTextView would fail on them.
     */
    public PromptSelectViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PromptSelectViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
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
     * Replacing this reference does not move the dismiss listener, and hideCancelTextView will
     * then hide the new view instead of the one in the layout.
     */
    public void setPromptCancelTextView(TextView promptCancelTextView) {
        this.promptCancelTextView = promptCancelTextView;
    }

    public TextView getPromptContextTextView() {
        return promptContextTextView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button and line take no space and the query button
     * can fill the row. This needs the one-argument constructor, which sets both fields.
     */
    public void hideCancelTextView() {
        promptCancelTextView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }
}
