/*
 * Keeps at most one dialog per manager: every show method builds a dialog and passes it to show.
 * show first dismisses the one in mDialog, then records and shows the new one. Button callbacks go
 * to the listener, which may be null, and an AlertDialog closes itself after any button press.
 */
package com.alnora.sdk.framework.base.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows one dialog at a time for an activity: a progress dialog, an OK dialog or an OK/cancel
 * dialog. Showing another closes the current one.
 */
public class DialogManager {

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    public interface OkDialogListener {
        void onOk();
    }

    private final Context mContext;
    /**
     * The dialog last shown, or null after dismissDialog; a dialog the user closed stays here
     * until the next show or dismiss.
     */
    private Dialog mDialog;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Even with cancelable true, only the back key closes it, not a tap outside.
        dialog.setCanceledOnTouchOutside(false);
        show(dialog);
    }

    /** Closes the current dialog only if it is the progress dialog. */
    public void hideProgressDialog() {
        // With an OK dialog showing this does nothing, so finished work cannot close a message
        // meant for the user.
        if (mDialog instanceof ProgressDialog) {
            dismissDialog();
        }
    }

    /** Closes whatever is showing; does nothing when nothing is. */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the user already closed the dialog, so a later hideProgressDialog
        // finds nothing.
        mDialog = null;
    }

    public void showOkDialog(String msg, boolean cancelable, final OkDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        // No cancel listener is set, so closing with back, when allowed, calls no listener method.
        show(builder.create());
    }

    public void showOkCancelDialog(String msg, boolean cancelable, OkCancelDialogListener listener) {
        show(okCancelBuilder(null, msg, "确定", "取消", cancelable, listener).create());
    }

    public void showOkCancelColorDialog(String title, String msg, String okText, int okColor, String cancelText,
                                        int cancelColor, boolean cancelable, OkCancelDialogListener listener) {
        // show must come first: getButton returns null until the AlertDialog has been shown.
        AlertDialog dialog = okCancelBuilder(title, msg, okText, cancelText, cancelable, listener).create();
        show(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(okColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }

    /** OK and Cancel call the listener and close; closing with back counts as cancel. */
    private AlertDialog.Builder okCancelBuilder(String title, String msg, String okText, String cancelText,
                                                boolean cancelable, final OkCancelDialogListener listener) {
        // A null title leaves the dialog without a title, which showOkCancelDialog relies on.
        return new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back, or an outside tap when allowed, also reaches onCancel; a dismiss from
                    // code does not, because dismiss is not a cancel.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    private void show(Dialog dialog) {
        // Dismissing first keeps one dialog per manager; the old dialog's listener hears nothing,
        // because dismiss fires no cancel.
        dismissDialog();
        mDialog = dialog;
        dialog.show();
    }
}
