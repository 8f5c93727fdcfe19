/*
 * Shows a one-button message dialog and reports the press through DialogClickListener.
 */
package com.dallavan.community.pub.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class XDialog {

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    /**
     * 只有一个“确定”按钮的提示框，不能点外面关闭；按确定关闭后回调 confirm
     */
    public static AlertDialog showRadioDialog(Context context, String msg, final DialogClickListener listener) {
        // Non-cancelable, so the back key and outside taps are ignored and the button is the only
        // way to close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // With a null listener the press just closes the dialog.
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .create();
        dialog.show();
        // Returned already showing, so the caller can still dismiss it early.
        return dialog;
    }
}
