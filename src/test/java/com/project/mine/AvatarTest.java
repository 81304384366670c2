/*
 * Drives the avatar picker end to end through pickAvatar. It grants storage and camera
 * permissions, opens the profile from the Mine tab and taps its first row. It then checks that the
 * Matisse picker was started for a result and answers it with one file path. One test passes a
 * real PNG and expects the server user's img to hold an upload path and the IM avatar to match it.
 * The other passes a file that does not exist and expects a failure toast and no upload.
 */
package com.project.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.leo.netease.NimUserInfoSDK;
import com.matisse.Matisse;
import com.matisse.ui.MatisseActivity;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.UserInfoFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AvatarTest extends MineTestBase {

    @Test
    public void pickedPictureBecomesTheAvatarOnTheServerAndInIm() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        File png = new File(main.getCacheDir(), "avatar.png");
        // A real 120x120 PNG is written to the cache, so the upload has readable image bytes.
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", png);
        pickAvatar(main, png);

        waitFor("the saved avatar", () -> String.valueOf(server().user(phone).get("img")).contains("/upload/"));
        String img = (String) server().user(phone).get("img");
        String im = String.valueOf(server().user(phone).get("id"));
        // img is read once the server has saved it, so the IM avatar is compared against the
        // server's final value.
        waitFor("the IM avatar", () -> img.equals(NimUserInfoSDK.INSTANCE.getUser(im).getAvatar()));
    }

    @Test
    public void aPickedFileThatCannotBeReadIsNotUploaded() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        // gone.png is never written, so reading the picked file fails.
        pickAvatar(main, new File(main.getCacheDir(), "gone.png"));
        waitFor("the failure toast", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, img must still lack an upload path.
        assertFalse(String.valueOf(server().user(phone).get("img")).contains("/upload/"));
    }

    /** Opens the profile, taps the avatar row and answers the picker with the file, as its "确定" does. */
    private static void pickAvatar(MainActivity main, File file) {
        // Both permissions are granted before the row is tapped.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(openMine(main).getView().findViewById(R.id.view_user));
        tapItem(waitTop(main, UserInfoFragment.class), 0);
        advance(300);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // This confirms that the request being answered below is the picker's own.
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // Replies to that same intent with RESULT_OK and the path list under Matisse's selection
        // key.
        Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
    }
}
