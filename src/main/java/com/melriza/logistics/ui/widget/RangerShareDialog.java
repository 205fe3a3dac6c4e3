/*
 * Shows a share sheet in the action-sheet dialog style, holding a FrameGridView and a cancel text
 * button. The dialog is its own click listener and is registered only on cancel, where it closes
 * itself. Callers reach the grid through getFrameGridView.
 */
package com.melriza.logistics.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ranger.widget.FrameGridView;
import com.melriza.logistics.R;

public class RangerShareDialog extends Dialog implements View.OnClickListener {

    private FrameGridView frameGridView;

    /**
     * The cancel view is kept only in a local variable; after construction it is reached through
     * the listener alone.
     */
    public RangerShareDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.ranger_share_dialog);
        frameGridView = (FrameGridView) findViewById(R.id.frame_grid_view);
        TextView textView = (TextView) findViewById(R.id.ranger_cancel);
        textView.setOnClickListener(this);
    }

    /**
     * This constructor and the protected one below load no layout, so getFrameGridView returns
     * null and no cancel listener exists.
     */
    public RangerShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RangerShareDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public FrameGridView getFrameGridView() {
        return frameGridView;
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
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        // The id check means that clicks from any other view registered with this listener do
        // nothing.
        int id = view.getId();
        if (id == R.id.ranger_cancel) {
            dismiss();
        }
    }
}
