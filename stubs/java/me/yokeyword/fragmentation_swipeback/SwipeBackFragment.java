// Stand-in for Fragmentation's SwipeBackFragment: a page whose view can be dragged right from the left edge to pop it,
// behind the swipe-back switch.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;

    /** Wraps the page's view in the swipe layout; the returned view is what the page shows. */
    protected View attachToSwipeBack(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mSwipeBackLayout = new SwipeBackLayout(view.getContext(), this);
        mSwipeBackLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applied through the setter, so a page that overrides it decides.
        setSwipeBackEnable(mSwipeBackEnable);
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setSwipeEnabled(enable);
        }
    }
}
