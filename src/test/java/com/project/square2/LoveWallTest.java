/*
 * Exercises the love wall, grid entry 1. A confession posted through the backend shows on the wall
 * with its name between # marks. One posted through the create screen with three pictures is
 * stored with the typed name, the typed text and a picture URL. Of two confessions, one is deleted
 * through the manager. The create screen refuses empty text, survives a failed upload and asks
 * before leaving. The "+" menu's first entry opens the create screen and its second opens the
 * manager.
 */
package com.project.square2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import com.project.MainActivity;
import com.project.R;
import com.project.http.entity.PictureMultiData;
import com.project.ui.three.PictureItemMultiAdapter;
import com.project.ui.three.love.CreateLoveFragment;
import com.project.ui.three.love.LoveListFragment;
import com.project.ui.three.love.LoveListManagerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 44-46: the love wall, posting a confession, deleting my confessions. */
public class LoveWallTest extends SquareTestBase {

    @Test
    public void loveWallListsConfessions() throws Exception {
        String token = register(newPhone());
        String text = "喜欢你很久了 " + newPhone();
        post("appGuangchang/saveBiaobai", token, "name", "小红", "title", text, "content", "");
        MainActivity main = launchVerified(newPhone());
        LoveListFragment love = openGrid(main, 1, LoveListFragment.class);
        // The recipient's name is shown wrapped in # marks rather than as typed.
        assertTrue(texts(row(love, text)).contains("#小红#"));
    }

    @Test
    public void postConfessionWithPicture() throws Exception {
        String phone = newPhone();
        MainActivity main = launchVerified(phone);
        LoveListFragment love = openGrid(main, 1, LoveListFragment.class);
        menu(love.getView().findViewById(R.id.iv_right), 0);
        waitFor("the create screen", () -> top(main, CreateLoveFragment.class) != null);
        CreateLoveFragment create = top(main, CreateLoveFragment.class);
        advance(500);
        ((EditText) create.getView().findViewById(R.id.ev_title)).setText("小明");
        String text = "表白 " + phone;
        ((EditText) create.getView().findViewById(R.id.ev_content)).setText(text);
        pickPicture(main, create);
        // The adapter's data list is read here and checked again after the second pick; after one
        // pick it holds that picture first, followed by the add tile that pick taps.
        List<PictureMultiData> grid = ((PictureItemMultiAdapter) ((RecyclerView) create.getView().findViewById(R.id.rv_picture)).getAdapter()).getData();
        String first = grid.get(0).getData();
        pickPictures(main, create, 2); // fills the three places: the add tile goes and the new pictures follow the first
        assertEquals(3, grid.size());
        assertEquals(first, grid.get(0).getData());
        tap(create.getView().findViewById(R.id.btn_submit));
        waitFor("the list again", () -> top(main, CreateLoveFragment.class) == null);
        // mine returns the newest love row whose userid matches this user's backend id.
        Map<String, Object> saved = mine("love", phone);
        assertEquals("小明", saved.get("name"));
        assertEquals(text, saved.get("title"));
        // The content field holds the uploaded picture's address, so it must begin with http.
        assertTrue(String.valueOf(saved.get("content")).startsWith("http"));
        assertTrue(texts(row(love, text)).contains("#小明#"));
    }

    @Test
    public void deleteMyConfessions() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        post("appGuangchang/saveBiaobai", token, "name", "甲", "title", "留下 " + phone, "content", "");
        post("appGuangchang/saveBiaobai", token, "name", "乙", "title", "删掉 " + phone, "content", "");
        MainActivity main = launchVerified(phone);
        LoveListFragment love = openGrid(main, 1, LoveListFragment.class);
        menu(love.getView().findViewById(R.id.iv_right), 1);
        waitFor("the manager", () -> top(main, LoveListManagerFragment.class) != null);
        LoveListManagerFragment manager = top(main, LoveListManagerFragment.class);
        // Only the second confession is checked, so the first must survive the deletion.
        tap(row(manager, "删掉 " + phone).findViewById(R.id.view_check));
        tap(manager.getView().findViewById(R.id.btn_delete));
        confirm();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Of the two rows whose titles end with this phone, exactly one remains.
        assertEquals(1, server().table("love").stream().filter(r -> String.valueOf(r.get("title")).endsWith(phone)).count());
        assertFalse(texts(manager.getView()).contains("删掉 " + phone));
        assertTrue(texts(manager.getView()).contains("留下 " + phone));
    }

    @Test
    public void emptyConfessionFailedUploadAndLeaving() throws Exception {
        String phone = newPhone();
        MainActivity main = launchVerified(phone);
        LoveListFragment love = openGrid(main, 1, LoveListFragment.class);
        menu(love.getView().findViewById(R.id.iv_right), 0);
        waitFor("the create screen", () -> top(main, CreateLoveFragment.class) != null);
        CreateLoveFragment create = top(main, CreateLoveFragment.class);
        advance(500);
        View submit = create.getView().findViewById(R.id.btn_submit);
        // An empty content is refused with a toast, and the button must not be left disabled by
        // the attempt.
        tap(submit);
        waitFor("the refusal", () -> "请输入表白内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        // a picked picture that is gone from the phone before sending cannot be uploaded; the form stays usable
        File picture = File.createTempFile("gone", ".png");
        type(create, R.id.ev_content, "再试一次");
        pick(main, create, picture);
        picture.delete();
        advance(600); // the button ignores a second tap within half a second
        tap(submit);
        // The screen reports the failed picture upload with this string, stays open, and saves no
        // love row for the user.
        waitFor("the upload failure", () -> main.getString(R.string.string_picture_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        assertTrue(top(main, CreateLoveFragment.class) != null);
        assertNull(mine("love", phone));
        // leaving with text asks first
        tap(create.getView().findViewById(R.id.iv_back));
        // Because content was typed, the back tap opens a dialog instead of leaving at once.
        View dialog = dialogView();
        assertTrue(texts(dialog).contains("内容尚未保存，确定离开吗？"));
        tap(dialog, "离开");
        // Leaving pops the create screen and uncovers the love list beneath it.
        waitFor("the wall again", () -> top(main, CreateLoveFragment.class) == null && top(main, LoveListFragment.class) != null);
    }
}
