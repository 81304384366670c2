/*
 * Drives one chat between the user and a friend through voice, gallery, camera and resent-text
 * messages, checking the rows the chat list adds. The friend adds the user through asAccount, the
 * user opens the chat from row 1 of the contact list, and each step waits for its row and for the
 * message to reach success status. Activity results are fed back through Robolectric shadows:
 * Matisse's selection paths for the gallery and a file written at the chat's own photo path for
 * the camera. The helpers below read the IM message behind a row, keep only the last activity
 * started for a result, and find an extend-menu item by its label.
 */
package com.project.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jchou.imagereview.ui.ImagePagerActivity;
import com.leo.netease.media.MessageAudioControl;
import com.matisse.Matisse;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.ContactFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatMediaTest extends ImTestBase {

    @Test
    public void voicePicturesAndResendingAFailedMessage() throws Exception {
        String me = newPhone(), friend = newPhone();
        verified(me);
        register(friend);
        asAccount(im(friend), () -> ImStore.addFriend(im(me)));
        MainActivity main = launchSignedIn(me);
        // Granting storage, audio and camera permissions up front lets recording and picking run
        // without permission prompts.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        openMessages(main);
        RecyclerView contacts = top(main, ContactFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 0 is the contact list's header, so the only friend sits at row 1.
        tap(row(contacts, 1));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        View chat = top(main, SingleChatFragment.class).getView();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        advance(500);

        // Voice: hold to talk for over two seconds, then play it back.
        tap(chat.findViewById(R.id.btn_set_mode_voice));
        advance(100);
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Screen coordinates of the speak button; every touch lands 5 px inside its top-left
        // corner.
        int[] at = new int[2];
        speak.getLocationOnScreen(at);
        // Released more than 40 px above the button: the recording is dropped.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        advance(1500);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] - 100, 0));
        advance(200);
        // The dropped recording adds no row, so the list is still empty.
        assertEquals(0, list.getAdapter().getItemCount());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // Holding for 2200 ms is what makes the duration check below (at least 2000 ms) and the 2"
        // label hold.
        advance(2200);
        // while the button is held, the recording overlay shows its timer
        assertTrue(chat.findViewById(R.id.timer).isShown());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        waitFor("the voice row", () -> list.getAdapter().getItemCount() == 1);
        IMMessage voice = message(list, 0);
        assertEquals(MsgTypeEnum.audio, voice.getMsgType());
        assertTrue(((AudioAttachment) voice.getAttachment()).getDuration() >= 2000);
        waitFor("the voice sent", () -> voice.getStatus() == MsgStatusEnum.success);
        // The 2200 ms recording is labelled 2"; the row's texts serve as the failure message.
        assertTrue(texts(row(list, 0)).toString(), texts(row(list, 0)).contains("2\""));
        // The device's player knows the recorded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((AudioAttachment) voice.getAttachment()).getPath()),
                new ShadowMediaPlayer.MediaInfo(2200, 0));
        // Tapping the audio block starts playback, which the wait checks by comparing
        // MessageAudioControl's playing audio with the sent message.
        tap(row(list, 0).findViewById(R.id.rlAudio));
        advance(600);
        waitFor("the playback", () -> MessageAudioControl.getInstance().getPlayingAudio() != null
                && MessageAudioControl.getInstance().getPlayingAudio().isTheSame(voice));

        // A picture from the gallery.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "im" + me + ".jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 bitmap compressed to JPEG gives the gallery path a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(chat.findViewById(R.id.btn_more));
        // Opening the more menu may start activities for a result, such as permission requests;
        // draining them here means the next lastStarted sees only the picker.
        lastStarted(main);
        tap(extendItem(chat, "相册"));
        ShadowActivity.IntentForResult picker = lastStarted(main);
        assertEquals(com.matisse.ui.MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        picked.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        // The picker's result carries the chosen file path under Matisse's selection key, as the
        // chat expects from Matisse.
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        waitFor("the picture row", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(MsgTypeEnum.image, message(list, 1).getMsgType());
        waitFor("the picture sent", () -> message(list, 1).getStatus() == MsgStatusEnum.success);

        // A picture from the camera: the camera app writes the file the chat asked for. Public folders sit under
        // the external storage root, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "Camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE makes the capture intent resolve to an
        // activity in the shadow package manager.
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(extendItem(chat, "拍照"));
        ShadowActivity.IntentForResult capture = lastStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The chat reads its photo from the path it created itself, so the test writes the JPEG
        // there, as a camera app would.
        String shot = top(main, SingleChatFragment.class).getMediaStoreCompat().getCurrentPhotoPath();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result data is passed; the photo is only available at the path written above.
        Shadows.shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor("the photo row", () -> list.getAdapter().getItemCount() == 3);
        waitFor("the photo sent", () -> message(list, 2).getStatus() == MsgStatusEnum.success);

        // A text sent while the IM link is down fails; tapping its error icon sends it again.
        ImStore.logout();
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("断线消息");
        tap(chat.findViewById(R.id.btn_send));
        // The text row is added even though sending fails, and it shows the failure label.
        waitFor("the failed row", () -> list.getAdapter().getItemCount() == 4 && texts(row(list, 3)).contains("发送失败"));
        View error = row(list, 3).findViewById(R.id.ivError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Signs back in with the same password scheme asAccount uses, so tapping the error icon
        // can send the message.
        ImStore.login(new LoginInfo(im(me), "im-" + im(me)));
        tap(error);
        waitFor("the resent row", () -> message(list, 3).getStatus() == MsgStatusEnum.success);
        assertFalse(texts(row(list, 3)).contains("发送失败"));

        // Tapping the gallery picture (the second row) opens the pager on that picture.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;
        tap(row(list, 1).findViewById(R.id.bivPic));
        Intent pager = Shadows.shadowOf(main).getNextStartedActivity();
        ArrayList<String> urls = pager.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
        // The index extra picks the URL the pager starts on; the default of -1 would make get
        // throw if the extra were missing.
        assertEquals(((ImageAttachment) message(list, 1).getAttachment()).getUrl(),
                urls.get(pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1)));
    }

    /**
     * Reads the IM message at a data position by casting the adapter to BaseQuickAdapter and
     * unwrapping its MultiTypeIMMessage item.
     */
    private static IMMessage message(RecyclerView list, int position) {
        return ((com.leo.netease.module.MultiTypeIMMessage) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter())
                .getData().get(position)).getMIMMessage();
    }

    /** The last activity started for a result (earlier ones, such as permission requests, are dropped). */
    private static ShadowActivity.IntentForResult lastStarted(MainActivity main) {
        // Returns null when nothing was started for a result; otherwise the queue is emptied and
        // its last entry returned.
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            last = next;
        }
        return last;
    }

    private static View extendItem(View chat, String label) {
        advance(100); // the opened menu lays out its items
        // Searches the extend menu's laid-out children for the first one whose texts contain the
        // label, and throws an AssertionError naming the label if none matches.
        GridView menu = chat.findViewById(R.id.extend_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(label)) return menu.getChildAt(i);
        }
        throw new AssertionError("no extend item " + label);
    }
}
