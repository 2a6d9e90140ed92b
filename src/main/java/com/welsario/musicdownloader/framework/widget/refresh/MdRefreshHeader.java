/*
 * Supplies the pull-down refresh header that SmartRefreshLayout shows above its content. Each
 * constructor funnels into the three-argument one, which inflates the header layout into this
 * view. When the layout calls onInitialized, the header keeps the kernel and asks it to paint the
 * header background.
 */
package com.welsario.musicdownloader.framework.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.welsario.musicdownloader.R;

public class MdRefreshHeader<T extends MdRefreshHeader> extends SimpleComponent implements RefreshHeader {

    /**
     * Kept from onInitialized so subclasses can drive the layout later; null until then.
     */
    protected RefreshKernel mRefreshKernel;

    protected int mBackgroundColor;

    private Context mContext;

    public MdRefreshHeader(Context context) {
        this(context, null);
    }

    public MdRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before init, which inflates through this context.
        this.mContext = context;
        init();
    }

    private void init() {
        // Translate makes the header slide with the content instead of staying fixed behind it.
        mSpinnerStyle = SpinnerStyle.Translate;

        // Passing this as the root attaches the inflated views as children of the header.
        LayoutInflater.from(mContext).inflate(R.layout.pull_down_header, this);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        mRefreshKernel = kernel;
        // Whatever mBackgroundColor holds at this point is the colour the kernel paints behind the
        // header.
        kernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }
}
