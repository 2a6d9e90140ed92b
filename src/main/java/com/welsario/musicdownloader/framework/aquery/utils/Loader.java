/*
 * Keeps a context so show can open ProgressDialogUtils' dialog with an empty message and a null
 * last argument; hide calls closeProgressDialog with no argument, using nothing of this instance.
 */
package com.welsario.musicdownloader.framework.aquery.utils;

import android.content.Context;

import com.welsario.musicdownloader.framework.util.ProgressDialogUtils;

/**
 * A blocking loading dialog, shown through ProgressDialogUtils.
 */
public class Loader {
    private final Context context;

    public Loader(Context context) {
        this.context = context;
    }

    public void show() {
        ProgressDialogUtils.show(context, "", false, null);
    }

    public void hide() {
        ProgressDialogUtils.closeProgressDialog();
    }
}
