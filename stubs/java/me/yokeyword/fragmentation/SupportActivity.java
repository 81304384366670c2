// Stand-in for Fragmentation's SupportActivity: hosts the fragment stack (loadRootFragment) and routes the back key
// to the visible page first; with no page taking it, the top page is popped, or the activity finishes.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Loads the first page of the stack into containerId. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, (android.support.v4.app.Fragment) toFragment);
    }

    @Override
    public void onBackPressed() {
        SupportFragment active = FragmentStack.active(getSupportFragmentManager());
        if (active != null && FragmentStack.dispatchBack(active)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Back press that no page took. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentStack.pop(fm, null, 0);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
