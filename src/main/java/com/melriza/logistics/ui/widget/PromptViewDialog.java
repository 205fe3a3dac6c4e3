/*
 * Shows a masked prompt dialog with a title, message text and query and cancel buttons split by a
 * divider line. The one-argument constructor inflates the layout, looks up the views and makes
 * cancel dismiss the dialog. Callers set the texts through the getters and attach a listener to
 * the query button. hideCancelTextView turns it into a single-button dialog.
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

public class PromptViewDialog extends Dialog {

    private TextView promptTitleTextView;
    private TextView promptQueryTextView, promptContextTextView, promptCancelTextView;

    /**
     * Used only by hideCancelTextView, so that the divider is hidden along with cancel.
     */
    private View mLineView;

    /**
     * setContentView must precede the lookups; otherwise each lookup finds nothing and the
     * listener call below fails on null.
     */
    public PromptViewDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);
        setContentView(R.layout.ac_widget_prompt_dialog);
        promptTitleTextView = (TextView) findViewById(R.id.prompt_dialog_title);
        promptCancelTextView = (TextView) findViewById(R.id.prompt_cancel);
        promptQueryTextView = (TextView) findViewById(R.id.prompt_query);
        promptContextTextView = (TextView) findViewById(R.id.context_tv);
        mLineView = findViewById(R.id.line_view);
        promptCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This constructor and the protected one below skip the layout, leaving every view field null.
     */
    public PromptViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PromptViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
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
     * Only the reference changes; the dismiss listener stays on the original view, and
     * hideCancelTextView will act on the new one.
     */
    public void setPromptCancelTextView(TextView promptCancelTextView) {
        this.promptCancelTextView = promptCancelTextView;
    }

    public TextView getPromptContextTextView() {
        return promptContextTextView;
    }

    /**
     * GONE removes both views from the layout so they take no space; both fields must be set,
     * which only the one-argument constructor does.
     */
    public void hideCancelTextView() {
        promptCancelTextView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }
}
