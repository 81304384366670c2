/*
 * Checks that a lost-item post saved straight to the test server through saveShiwu is shown to a
 * different signed-in user, first in the lost list and then on its detail page. The poster only
 * seeds data; the viewer drives the UI, and each asynchronous load is guarded by waitFor.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.lost.LostDetailFragment;
import com.project.ui.three.lost.LostListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LostFoundTest extends SquareTestBase {

    @Test
    public void listAndDetailOfALostItem() throws Exception {
        // The phone number is appended to the name so this row can be told apart from items that
        // other tests save on the same server.
        String poster = newPhone(), name = "丢了钥匙" + poster;
        String base = "http://127.0.0.1:" + server().getPort() + "/upload/";
        // content holds two comma-separated picture URLs on the local server, and the detail page
        // is expected to show them as two photos.
        post("appGuangchang/saveShiwu", verified(poster), "name", name, "address", "二教门口", "shijian", "2026-12-01 10:00",
                "content", base + "k1.jpg," + base + "k2.jpg");
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        openFunc(main, 0);
        waitFor("the lost list", () -> top(main, LostListFragment.class) != null);
        advance(300);
        RecyclerView list = top(main, LostListFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the item", () -> list.getAdapter().getItemCount() > 0 && texts(row(list, 0)).contains(name));
        assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("二教门口", "2026-12-01 10:00")));

        tap(row(list, 0));
        waitFor("the detail", () -> top(main, LostDetailFragment.class) != null);
        advance(300);
        View page = top(main, LostDetailFragment.class).getView();
        RecyclerView detail = page.findViewById(R.id.recyclerView);
        // The item count includes the header row, so 3 means the header plus two photos, matching
        // the data size of 2 asserted at the end.
        waitFor("the header and photos", () -> detail.getAdapter().getItemCount() == 3 && texts(row(detail, 0)).contains(name));
        assertTrue(texts(row(detail, 0)).containsAll(java.util.Arrays.asList("二教门口", "2026-12-01 10:00")));
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) detail.getAdapter()).getData().size());
    }
}
