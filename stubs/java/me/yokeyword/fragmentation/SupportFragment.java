// Stand-in for Fragmentation's SupportFragment: a page of the fragment stack (start, startForResult, startWithPop,
// pop, popTo, tabs through loadMultipleRootFragment / showHideFragment), with onLazyInitView on the first show,
// onSupportVisible / onSupportInvisible as the page is shown or covered, and onBackPressedSupport.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    // Set on a page started for a result: who asked, with which code, and what the page answers.
    private int mRequestCode = -1;
    private String mRequesterTag;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShownNow()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(isShownNow());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(isShownNow());
        }
    }

    private boolean isShownNow() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return parent == null || (parent.isResumed() && !parent.isHidden());
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            boolean first = !mLazyInitDone;
            if (first) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
            if (first) {
                // Pages enter without an animation here, so the entrance ends as the page is first shown.
                onEnterAnimationEnd(mSavedInstanceState);
            }
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment && child.isResumed()
                            && ((SupportFragment) child).isShownNow()) {
                        ((SupportFragment) child).dispatchSupportVisible(true);
                    }
                }
            }
        } else {
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment) {
                        ((SupportFragment) child).dispatchSupportVisible(false);
                    }
                }
            }
            onSupportInvisible();
        }
    }

    /** Called once, when the page is first shown to the user. */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Called once, when the page has entered (after its first onSupportVisible). */
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** Back press reached this page; true when handled here. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    public void start(ISupportFragment toFragment) {
        startInternal(toFragment, -1, false);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        startInternal(toFragment, requestCode, false);
    }

    public void startWithPop(ISupportFragment toFragment) {
        startInternal(toFragment, -1, true);
    }

    void startInternal(ISupportFragment toFragment, int requestCode, boolean withPop) {
        FragmentManager fm = getFragmentManager();
        if (fm == null || toFragment == null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        if (requestCode >= 0 && to instanceof SupportFragment) {
            SupportFragment target = (SupportFragment) to;
            target.mRequestCode = requestCode;
            target.mRequesterTag = getTag();
        }
        if (withPop) {
            FragmentStack.startWithPop(fm, this, to);
        } else {
            FragmentStack.start(fm, getId(), this, to);
        }
    }

    /** Pops the top page of this page's stack. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentStack.pop(fm, null, 0);
        }
    }

    /** Pops the pages above the topmost page of the given class (and that page too when includeTargetFragment). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentStack.popTo(fm, targetFragmentClass, includeTargetFragment);
        }
    }

    public ISupportFragment getTopFragment() {
        return FragmentStack.top(getFragmentManager());
    }

    /** Adds tab pages into containerId of this page, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, FragmentStack.newTag(f));
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        FragmentStack.commit(fm, ft);
    }

    /** Shows one tab page and hides the other (all others when hideFragment is null). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        if (hideFragment == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != showFragment && f instanceof ISupportFragment) {
                    ft.hide(f);
                }
            }
        } else if (hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        FragmentStack.commit(fm, ft);
    }

    /** The answer handed to the page that started this one for a result, when this page is popped. */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    void deliverResult(FragmentManager fm) {
        if (mRequestCode < 0) {
            return;
        }
        int requestCode = mRequestCode;
        mRequestCode = -1;
        Fragment requester = fm.findFragmentByTag(mRequesterTag);
        if (requester instanceof ISupportFragment && requester.isAdded()) {
            ((ISupportFragment) requester).onFragmentResult(requestCode, mResultCode, mResultData);
        }
    }

    /** The page's view; fails when there is none yet (the pages call it as later fragment libraries offer it). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    protected void hideSoftInput() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
