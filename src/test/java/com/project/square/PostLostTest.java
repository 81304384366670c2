/*
 * Posts a lost item through the create form, reached from the lost list's popup entry 发布. A first
 * submit with only a location must be refused with the toast asking for a title, and nothing is
 * saved. After the title, time and nine pictures are filled in, a second submit saves the item
 * with its address, time and uploaded picture URLs. The form then closes back to the list, which
 * reloads with the new item on top.
 */
package com.project.square;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.http.entity.PictureMultiData;
import com.project.ui.three.PictureItemMultiAdapter;
import com.project.ui.three.lost.CreateLostFragment;
import com.project.ui.three.lost.LostListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PostLostTest extends SquareTestBase {

    @Test
    public void postALostItemWithAPhotoAfterTheTitleIsAskedFor() throws Exception {
        // Storage and camera permissions are granted up front so the picture picker can be opened
        // from the grid.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String me = newPhone(), name = "捡到校园卡" + me;
        verified(me);
        MainActivity main = launchSignedIn(me);
        openFunc(main, 0);
        waitFor("the lost list", () -> top(main, LostListFragment.class) != null);
        advance(300);
        View listPage = top(main, LostListFragment.class).getView();
        tap(listPage.findViewById(R.id.iv_right));
        tap(popup(), "发布");
        waitFor("the form", () -> top(main, CreateLostFragment.class) != null);
        advance(500);
        View form = top(main, CreateLostFragment.class).getView();
        ((EditText) form.findViewById(R.id.ev_location)).setText("图书馆三楼" + me);
        tap(form.findViewById(R.id.btn_submit));
        waitFor("the title asked for", () -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit must not have saved a record with this address.
        assertNull(record("lost", "address", "图书馆三楼" + me));

        ((EditText) form.findViewById(R.id.ev_title)).setText(name);
        ((EditText) form.findViewById(R.id.ev_time)).setText("昨天下午");
        RecyclerView pictures = form.findViewById(R.id.rv_picture);
        // While the grid is empty, row 0 is the add tile.
        tap(row(pictures, 0));
        pick(main, 1);
        List<PictureMultiData> grid = ((PictureItemMultiAdapter) pictures.getAdapter()).getData();
        String first = grid.get(0).getData();
        // After one picture, the add tile has moved to row 1.
        tap(row(pictures, 1));
        pick(main, 8); // fills the grid: the add tile goes and the new pictures follow the first
        // 1 + 8 = 9 pictures and no add tile.
        assertEquals(9, grid.size());
        // The first picture keeps index 0.
        assertEquals(first, grid.get(0).getData());
        advance(600); // the button takes one tap per half second
        tap(form.findViewById(R.id.btn_submit));
        waitFor("the item saved", () -> record("lost", "name", name) != null);
        Map<String, Object> item = record("lost", "name", name);
        assertEquals("图书馆三楼" + me, item.get("address"));
        assertEquals("昨天下午", item.get("shijian"));
        // The pictures were uploaded, and content holds their server URLs.
        assertTrue(String.valueOf(item.get("content")).contains("/upload/"));
        waitFor("back on the list", () -> top(main, CreateLostFragment.class) == null);
        advance(300);
        RecyclerView list = listPage.findViewById(R.id.recyclerView);
        waitFor("the list reloaded", () -> list.getAdapter().getItemCount() > 0 && texts(row(list, 0)).contains(name));
    }
}
