/*
 * Abstract list adapter base with no members of its own yet.
 */
package com.welsario.musicdownloader.ui.adapter;

import android.widget.BaseAdapter;

public abstract class CommonAdapter<T> extends BaseAdapter {

}
