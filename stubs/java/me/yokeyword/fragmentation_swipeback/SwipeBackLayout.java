// Part of the Fragmentation swipe-back stand-in: the frame that follows a drag starting at its left edge and pops
// its page when the drag passes a third of its width.
package me.yokeyword.fragmentation_swipeback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Drags the first child right from a 20 dp left-edge strip and pops the fragment on release past a
 * third of the width; unlike the library, which animates the page off-screen before popping, this
 * stub snaps it back and pops at once.
 */
public class SwipeBackLayout extends FrameLayout {
    private final SupportFragment mFragment;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Context context, SupportFragment fragment) {
        super(context);
        mFragment = fragment;
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || !mTracking) {
            return super.onTouchEvent(ev);
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationX(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationX(0);
                }
                boolean popIt = ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f;
                mTracking = false;
                mDragging = false;
                if (popIt) {
                    mFragment.pop();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
