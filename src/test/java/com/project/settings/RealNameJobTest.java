/*
 * Tests the real-name verification screen, opened from the Mine tab, which takes a name, an ID
 * number, four pictures uploaded as they are picked, and an SMS code. The main test uploads all
 * four pictures and sends a wrong code, which leaves isShiming at 0. It then sends the right code,
 * which sets isShiming to 2, stores the name and pictures, shows a result dialog and refreshes the
 * local user. Other tests check that a failed upload leaves its slot empty so submit is refused,
 * that leaving the page stops the code countdown, and that each missing input has its own toast.
 * Upload state is read from the fragment's private pictures array by reflection.
 */
package com.project.settings;

import com.common.widget.itemview.BaseItemLayout;
import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.four.MineFragment;
import com.project.ui.four.RealNameFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RealNameJobTest extends SettingsTestBase {

    /**
     * Each pair is a container id and a slot id: the card container holds slots 0 and 1 and the
     * other container holds slots 2 and 3. The pair's index is also the index that
     * uploaded(screen, k) reads from the pictures array.
     */
    private static final int[][] SLOTS = {{R.id.view_picture_card, R.id.view_picture_1}, {R.id.view_picture_card, R.id.view_picture_2},
            {R.id.view_picture_other, R.id.view_picture_1}, {R.id.view_picture_other, R.id.view_picture_2}};

    /**
     * Row 3 of the Mine tab's item list opens the real-name screen.
     */
    private static RealNameFragment open(MainActivity main) {
        BaseItemLayout items = top(main, MineFragment.class).getView().findViewById(R.id.ll_item);
        tap(items.getViewList().get(3));
        return show(main, RealNameFragment.class);
    }

    /** The slot holds the uploaded picture's address. */
    private static java.util.function.BooleanSupplier uploaded(RealNameFragment screen, int slot) {
        // The array is read again on each poll; reflection errors become an AssertionError because
        // a BooleanSupplier cannot throw checked exceptions.
        return () -> {
            try {
                String p = pictures(screen)[slot];
                return p != null && p.startsWith("http");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /**
     * If the private field "pictures" is renamed in RealNameFragment, these tests fail with
     * NoSuchFieldException.
     */
    private static String[] pictures(RealNameFragment screen) throws Exception {
        Field f = RealNameFragment.class.getDeclaredField("pictures");
        f.setAccessible(true);
        return (String[]) f.get(screen);
    }

    @Test
    public void fourPicturesAndTheSmsCodeVerifyTheUser() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        RealNameFragment screen = open(main);
        // Before anything is typed, the page must already show the local user's verified phone.
        assertTrue(texts(screen.getView()).toString(), texts(screen.getView()).contains(DataCenter.instance.getUserInfo().getVerPhone()));
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_card, "110101200001011234");
        for (int k = 0; k < 4; k++) {
            // Reaches the picture button through its container and slot, picks one image, and
            // waits for that slot's upload before moving on to the next slot.
            tap(screen.getView().findViewById(SLOTS[k][0]).findViewById(SLOTS[k][1]).findViewById(R.id.iv_picture_type));
            pickImages(main, 1);
            waitFor("upload " + k, uploaded(screen, k));
        }
        // tv_visible asks for the SMS code that smsCode then reads from the backend.
        tap(screen, R.id.tv_visible);
        String code = smsCode(phone);
        // Always differs from the sent code: it types 000000, or 111111 when 000000 happens to be
        // the code that was sent.
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.btn_submit);
        waitFor("the error", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> user = server().user(phone);
        // A refused code leaves the backend user at isShiming 0.
        assertEquals(0, ((Number) user.get("isShiming")).intValue());

        type(screen, R.id.et_code, code);
        tap(screen, R.id.btn_submit);
        // The map returned earlier by server().user is polled as is, so the test relies on it
        // reflecting the backend's later write.
        waitFor("the approval", () -> "2".equals(String.valueOf(user.get("isShiming"))));
        assertEquals("张三", user.get("name"));
        // Only zheng4 is checked to hold an http address.
        assertTrue(String.valueOf(user.get("zheng4")).startsWith("http"));
        waitFor("the result dialog", () -> dialogTexts().contains("提交成功"));
        waitFor("the refreshed user", () -> DataCenter.instance.getUserInfo().isRealName());
    }

    @Test
    public void aPictureWhoseUploadFailedIsNotSent() throws Exception {
        // As on a device, a file that is not an image does not decode.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        String phone = newPhone();
        MainActivity main = openMine(phone);
        RealNameFragment screen = open(main);
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_card, "110101200001011234");
        for (int k = 0; k < 4; k++) {
            java.io.File broken = null;
            if (k == 3) {
                // Not an image: the picker lists it first (newest), and its upload fails.
                broken = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "broken.png");
                broken.getParentFile().mkdirs();
                java.nio.file.Files.write(broken.toPath(), "not an image".getBytes("UTF-8"));
                // Setting its modified time 3,600,000 ms (one hour) ahead keeps it newer than the
                // PNG that pickImages writes just after, so pickImages(main, 1) selects this file.
                broken.setLastModified(System.currentTimeMillis() + 3600_000L);
            }
            tap(screen.getView().findViewById(SLOTS[k][0]).findViewById(SLOTS[k][1]).findViewById(R.id.iv_picture_type));
            pickImages(main, 1);
            if (broken != null) {
                waitFor("the failed upload", () -> screen.getString(R.string.string_picture_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
                // Deleted once the failure toast shows, so the file does not stay in the shared
                // Pictures folder at the head of the picker's list.
                broken.delete();
            } else {
                waitFor("upload " + k, uploaded(screen, k));
            }
        }
        tap(screen, R.id.tv_visible);
        type(screen, R.id.et_code, smsCode(phone));
        tap(screen, R.id.btn_submit);
        // Slot 3 has no address, so the refusal toast is already there right after the tap,
        // without waiting.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // One second passes so that any request that had been sent would reach the backend before
        // isShiming is checked.
        advance(1000);
        assertEquals(0, ((Number) server().user(phone).get("isShiming")).intValue());
    }

    @Test
    public void leavingThePageEndsTheCodeCountdown() throws Exception {
        RealNameFragment screen = open(openMine(newPhone()));
        // Starts the code countdown, then leaves straight away with back.
        tap(screen, R.id.tv_visible);
        tap(screen, R.id.iv_back);
        waitFor("the page to go", () -> screen.getView() == null);
        // The page's view must be gone before countdownEnded is checked.
        assertTrue(countdownEnded(screen));
    }

    @Test
    public void anEmptyFieldOrMissingPicturesSendNothing() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        RealNameFragment screen = open(main);
        // Each tap stops at the first missing input, in this order: name, then ID number, then
        // pictures; each toast is read right after its tap.
        tap(screen, R.id.btn_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_name, "李四");
        tap(screen, R.id.btn_submit);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_card, "110101200001011234");
        type(screen, R.id.et_code, "123456");
        tap(screen, R.id.btn_submit);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        advance(1000);
        // No name on the backend user shows that nothing was submitted.
        assertNull(server().user(phone).get("name"));
    }
}
