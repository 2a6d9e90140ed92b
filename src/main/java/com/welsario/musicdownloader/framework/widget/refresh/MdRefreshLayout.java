package com.welsario.musicdownloader.framework.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MdRefreshLayout extends SmartRefreshLayout {

    static {
        // This runs once, when this class loads, and sets the default on SmartRefreshLayout
        // itself, so any such layout created afterwards without its own header gets
        // MdRefreshHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                (context, layout) -> new MdRefreshHeader<>(context));
        // SmartRefreshLayout 2 brings no footer of its own, and without one it never loads more.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public MdRefreshLayout(Context context) {
        super(context);
    }

    public MdRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SmartRefreshLayout 2 takes no default style, so defStyleAttr is not passed on.
     */
    public MdRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

}
