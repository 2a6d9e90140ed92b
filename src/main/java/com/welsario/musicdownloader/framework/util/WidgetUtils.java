/*
 * Replaces the refresh layout's scroll-boundary rule with one based on the RecyclerView's scroll
 * metrics. Pull-to-refresh is allowed only at the very top. Load-more is allowed only once the
 * list is scrolled to its end and its content is at least as tall as the view.
 */
package com.welsario.musicdownloader.framework.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;
import com.welsario.musicdownloader.framework.widget.refresh.MdRefreshLayout;

@SuppressWarnings("unused")
public class WidgetUtils {

    public static void setScreenNoMore(MdRefreshLayout refreshLayout, RecyclerView recyclerView) {
        if (refreshLayout == null) {
            return;
        }
        // The content argument is ignored; every check reads the captured recyclerView, and a null
        // one disables both gestures.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                if (recyclerView == null) {
                    return false;
                }
                // An offset of 0 means the top of the content is visible.
                return recyclerView.computeVerticalScrollOffset() == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                if (recyclerView == null) {
                    return false;
                }
                int contentHeight = recyclerView.computeVerticalScrollRange();
                int scrollOffset = recyclerView.computeVerticalScrollOffset();
                int scrollExtent = recyclerView.computeVerticalScrollExtent();
                // Example: a content range of 600 in a view 1200 tall returns false, so a short
                // list never triggers load-more.
                if (recyclerView.getHeight() > contentHeight) {
                    return false;
                }
                // Example: range 2000, offset 1200 and extent 800 sum to 2000, so the bottom is
                // reached and load-more is allowed; offset 1100 sums to 1900 and blocks it.
                return contentHeight <= (scrollOffset + scrollExtent);
            }
        });
    }
}
