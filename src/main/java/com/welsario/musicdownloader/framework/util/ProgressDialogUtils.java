/*
 * Keeps one progress dialog in a static field. show first closes any dialog still showing, then
 * builds a new one with the progress_circle style and layout and stores it. closeProgressDialog
 * dismisses that dialog and clears the reference, so callers should pair each show with it.
 */
package com.welsario.musicdownloader.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsario.musicdownloader.R;

import org.xutils.common.util.LogUtil;

/**
 * The Class ProgressDialogUtils.
 *
 */
public class ProgressDialogUtils extends Dialog {

    /**
     * The stored dialog holds the Context it was built with until closeProgressDialog clears it.
     */
    private static ProgressDialogUtils sDialog;

    public ProgressDialogUtils(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialogUtils show(Context context, CharSequence message, boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        // Closing first replaces an earlier dialog instead of stacking a second one.
        closeProgressDialog();
        if (context == null) {
            return null;
        }
        sDialog = new ProgressDialogUtils(context, R.style.progress_circle);
        sDialog.setTitle("");
        sDialog.setContentView(R.layout.dialog_progress_layout);
        // A null or empty message hides the message view and leaves the rest of the layout.
        if (message == null || message.length() == 0) {
            sDialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = sDialog.findViewById(R.id.message);
            txt.setText(message);
        }
        sDialog.setCancelable(cancelable);
        sDialog.setOnCancelListener(cancelListener);
        // Outside taps never cancel; the back key cancels only when cancelable is true.
        sDialog.setCanceledOnTouchOutside(false);

        Window window = sDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        // The same attributes object is fetched again, so the centre gravity and the 0.2 dim
        // amount are applied together by setAttributes.
        WindowManager.LayoutParams wl = sDialog.getWindow().getAttributes();
        wl.dimAmount = 0.2f;
        sDialog.getWindow().setAttributes(wl);

        if (!sDialog.isShowing()) {
            sDialog.show();
        }

        return sDialog;
    }


    /**
     * Close current dialog.
     */
    public static boolean closeProgressDialog() {
        // Returns false, and keeps the reference, when no dialog is showing.
        if (sDialog != null && sDialog.isShowing()) {
            try {
                sDialog.dismiss();
            } catch (Exception ex) {
                LogUtil.e(ex.getMessage());
            } finally {
                // Cleared even if dismiss throws.
                sDialog = null;
            }

            return true;
        }
        return false;
    }


    /**
     * Empty override, so focus changes are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

}
