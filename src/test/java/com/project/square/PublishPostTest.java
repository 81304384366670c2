/*
 * Publishes a square post with nine pictures and a chosen place, then checks the saved record and
 * the feed. The send button stays disabled until text is typed. Pictures are added in two picks
 * through the add tile, and tapping the last picture opens the image pager with all nine URLs. The
 * place comes from the search page, and the chosen row sets the editor's location text. After
 * sending, the dynamics record must hold that place and nine upload URLs, and the feed must list
 * the new title.
 */
package com.project.square;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jchou.imagereview.ui.ImagePagerActivity;
import com.project.MainActivity;
import com.project.http.entity.DynamicInfoData;
import com.project.http.entity.PictureMultiData;
import com.project.R;
import com.project.ui.three.PictureItemMultiAdapter;
import com.project.ui.three.SquareListFragment;
import com.project.ui.three.drag.CreateDynamicFragment;
import com.project.ui.three.drag.PoiSearchListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublishPostTest extends SquareTestBase {

    @Test
    public void publishAPostWithPicturesAndAPlace() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String me = newPhone(), text = "新动态" + me;
        verified(me);
        MainActivity main = launchSignedIn(me);
        SquareListFragment square = openSquare(main);
        tap(square.getView().findViewById(R.id.tv_right));
        tap(popup(), "发布动态");
        waitFor("the editor", () -> top(main, CreateDynamicFragment.class) != null);
        advance(500);
        View editor = top(main, CreateDynamicFragment.class).getView();
        TextView send = editor.findViewById(R.id.tv_right);
        // Send stays disabled while the content field is empty.
        assertFalse(send.isEnabled());
        ((EditText) editor.findViewById(R.id.ev_content)).setText(text);
        assertTrue(send.isEnabled());

        RecyclerView pictures = editor.findViewById(R.id.rv_picture);
        tap(row(pictures, 0));
        pick(main, 2);
        // Two pictures plus the add tile make three items.
        assertEquals(3, pictures.getAdapter().getItemCount());
        // filling the grid drops the add tile: the new pictures follow the two already there
        List<PictureMultiData> grid = ((PictureItemMultiAdapter) pictures.getAdapter()).getData();
        String second = grid.get(1).getData();
        // With two pictures, the add tile is row 2.
        tap(row(pictures, 2));
        pick(main, 7);
        // 2 + 7 = 9 pictures, with the add tile gone and the second picture still at index 1.
        assertEquals(9, grid.size());
        assertEquals(second, grid.get(1).getData());
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ; // the pickers opened so far
        tap(row(pictures, 8));
        // With the earlier picker launches drained, the next started activity is the viewer opened
        // by tapping the ninth picture.
        Intent viewer = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(9, viewer.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS).size());
        // Index 8 is the zero-based position of the ninth picture that was tapped.
        assertEquals(8, viewer.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));

        tap(editor.findViewById(R.id.tv_location));
        waitFor("the place search", () -> top(main, PoiSearchListFragment.class) != null);
        advance(300);
        View search = top(main, PoiSearchListFragment.class).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText("食堂");
        tap(search.findViewById(R.id.tv_right));
        RecyclerView places = search.findViewById(R.id.recyclerView);
        // Row 0 of the results is the 暂不显示 entry, so real places start at row 1.
        waitFor("the places", () -> places.getAdapter().getItemCount() > 2 && texts(row(places, 0)).contains("暂不显示"));
        assertTrue(texts(row(places, 1)).toString(), texts(row(places, 1)).contains("学生第一食堂"));
        tap(row(places, 1));
        waitFor("back in the editor", () -> top(main, CreateDynamicFragment.class) != null);
        // The chosen place is shown as the city and the place name joined by a middle dot.
        assertEquals("成都市·学生第一食堂", ((TextView) editor.findViewById(R.id.tv_location)).getText().toString());

        tap(send);
        waitFor("the post saved", () -> record("dynamics", "title", text) != null);
        Map<String, Object> post = record("dynamics", "title", text);
        assertEquals("成都市·学生第一食堂", post.get("address"));
        // Nine pictures give nine comma-separated URLs in content.
        assertEquals(9, String.valueOf(post.get("content")).split(",").length);
        assertTrue(String.valueOf(post.get("content")).contains("/upload/"));
        // The editor closing means the feed is back on top.
        waitFor("the feed again", () -> top(main, CreateDynamicFragment.class) == null);
        RecyclerView list = square.getView().findViewById(R.id.recyclerView);
        waitFor("the new post in the feed", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(d -> text.equals(((DynamicInfoData) d).getTitle())));
    }
}
