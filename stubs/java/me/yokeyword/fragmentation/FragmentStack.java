// Part of the Fragmentation stand-in: the fragment stack kept on a support FragmentManager. A root page is added
// without a back-stack entry; every started page is added over the page that started it (which is hidden) with a
// back-stack entry named by its tag, so popping the entry removes it and shows the page below again.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class FragmentStack {
    private static int sCounter;

    private FragmentStack() {
    }

    static String newTag(Fragment f) {
        return f.getClass().getName() + "#" + (++sCounter);
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // Called from inside this manager's own transaction (a lifecycle callback): the commit runs right after it.
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, Fragment to) {
        commit(fm, fm.beginTransaction().add(containerId, to, newTag(to)));
    }

    static void start(FragmentManager fm, int containerId, Fragment from, Fragment to) {
        String tag = newTag(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (from != null && from != to) {
            ft.hide(from);
        }
        ft.addToBackStack(tag);
        commit(fm, ft);
    }

    static boolean hasEntry(FragmentManager fm, String name) {
        if (name == null) {
            return false;
        }
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** Pops the top entry (name null) or down to the named entry; results of removed pages go to their requesters. */
    static void pop(final FragmentManager fm, String name, int flags) {
        if (fm.getBackStackEntryCount() == 0 || fm.isStateSaved()) {
            return;
        }
        final List<Fragment> before = fm.getFragments();
        try {
            if (name == null) {
                fm.popBackStackImmediate();
            } else {
                fm.popBackStackImmediate(name, flags);
            }
            deliverResults(fm, before);
        } catch (IllegalStateException busy) {
            // Inside this manager's own transaction: pop once it is done, then hand the results on.
            if (name == null) {
                fm.popBackStack();
            } else {
                fm.popBackStack(name, flags);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverResults(fm, before);
                }
            });
        }
    }

    /** Removes a page: a started page is popped, a root page is replaced by nothing. */
    static void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget) {
        Fragment target = null;
        List<Fragment> added = fm.getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).getClass() == targetClass) {
                target = added.get(i);
                break;
            }
        }
        if (target == null) {
            return;
        }
        if (hasEntry(fm, target.getTag())) {
            pop(fm, target.getTag(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else if (fm.getBackStackEntryCount() > 0) {
            // The target is the root page: everything started over it goes.
            pop(fm, fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    static void startWithPop(FragmentManager fm, Fragment from, Fragment to) {
        int containerId = from.getId();
        if (hasEntry(fm, from.getTag())) {
            Fragment below = null;
            List<Fragment> added = fm.getFragments();
            for (int i = added.indexOf(from) - 1; i >= 0; i--) {
                if (added.get(i).getId() == containerId) {
                    below = added.get(i);
                    break;
                }
            }
            pop(fm, from.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            start(fm, containerId, below, to);
        } else {
            // A root page: the new page becomes the root in its place.
            commit(fm, fm.beginTransaction().remove(from).add(containerId, to, newTag(to)));
        }
    }

    private static void deliverResults(FragmentManager fm, List<Fragment> before) {
        List<SupportFragment> removed = new ArrayList<>();
        for (int i = before.size() - 1; i >= 0; i--) {
            Fragment f = before.get(i);
            if (f instanceof SupportFragment && !f.isAdded()) {
                removed.add((SupportFragment) f);
            }
        }
        for (SupportFragment f : removed) {
            f.deliverResult(fm);
        }
    }

    /** The page on top: the last added stack page. */
    static ISupportFragment top(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> added = fm.getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) added.get(i);
            }
        }
        return null;
    }

    /** The page the user sees: the last added stack page that is not hidden. */
    static SupportFragment active(FragmentManager fm) {
        List<Fragment> added = fm.getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Back press, innermost visible page first; a page's child stack is popped before the page gives up. */
    static boolean dispatchBack(SupportFragment f) {
        FragmentManager children = f.getChildFragmentManager();
        SupportFragment child = active(children);
        if (child != null && dispatchBack(child)) {
            return true;
        }
        if (f.onBackPressedSupport()) {
            return true;
        }
        if (children.getBackStackEntryCount() > 0) {
            pop(children, null, 0);
            return true;
        }
        return false;
    }
}
