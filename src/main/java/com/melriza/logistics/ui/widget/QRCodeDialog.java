/*
 * Shows a masked dialog holding an image view and a save button, which callers fill and wire
 * through the getters. It has no cancel button: any ACTION_DOWN that reaches the dialog closes it.
 */
package com.melriza.logistics.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.melriza.logistics.R;

public class QRCodeDialog extends Dialog {

    ImageView QRCodeImageView;
    Button saveButton;

    /**
     * The save button gets no listener here, so the caller must add one through getSaveButton.
     */
    public QRCodeDialog(@NonNull Context context) {
        super(context, R.style.MaskDialog);

        setContentView(R.layout.ac_widget_qr_dialog);

        QRCodeImageView = (ImageView) findViewById(R.id.code_iv);
        saveButton = (Button) findViewById(R.id.save_bt);
    }

    public Button getSaveButton() {
        return saveButton;
    }

    /**
     * This constructor and the protected one below skip the layout, so both getters return null
     * unless the image setter fills its field.
     */
    public QRCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected QRCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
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
     * Unlike the other dialogs in this package, a press dismisses the dialog first and is then
     * reported as unhandled; other actions go to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    public ImageView getQRCodeImageView() {
        return QRCodeImageView;
    }

    /**
     * Replaces only the stored reference; the image view in the layout is left as it is.
     */
    public void setQRCodeImageView(ImageView codeImageView) {
        QRCodeImageView = codeImageView;
    }
}
