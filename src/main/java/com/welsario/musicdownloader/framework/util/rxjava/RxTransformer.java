package com.welsario.musicdownloader.framework.util.rxjava;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformer {

    /**
     * The work runs on an I/O thread and its results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> observable2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
