/*
 * Exercises the delivery tab's address screens against the test server. The address list opens
 * from the delivery tab's location label, shows that same location in its header along with the
 * user's saved addresses, and locates again on demand. The add form validates its fields in turn
 * before saving, and the manager deletes checked rows only after a confirm dialog. mine reads the
 * server's addresses table directly, so each test checks what was stored for its user, not only
 * what the list shows.
 */
package com.project.delivery;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.two.DeliverListFragment;
import com.project.ui.two.address.AddressIncreaseFragment;
import com.project.ui.two.address.AddressListFragment;
import com.project.ui.two.address.AddressListManagerFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AddressTest extends DeliveryTestBase {

    /**
     * Taps tv_left on the delivery tab, the label holding the current place, and returns the
     * picker's root view once its fragment is on top.
     */
    private static View addressList(MainActivity main) {
        tap(top(main, DeliverListFragment.class).getView().findViewById(R.id.tv_left));
        await("the address list", () -> top(main, AddressListFragment.class) != null);
        return top(main, AddressListFragment.class).getView();
    }

    /**
     * Both ids are turned into strings, so a numeric user id still matches a userid stored as text
     * or as another number type.
     */
    private static List<Map<String, Object>> mine(String phone) {
        Object uid = server().user(phone).get("id");
        return server().table("addresses").stream().filter(a -> String.valueOf(uid).equals(String.valueOf(a.get("userid"))))
                .collect(Collectors.toList());
    }

    @Test
    public void addressListShowsMyAddressesAndLocatesAgain() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        address(token, "学生宿舍2栋");
        MainActivity main = openDeliveryTab(phone, token);
        String here = ((TextView) top(main, DeliverListFragment.class).getView().findViewById(R.id.tv_left)).getText().toString();
        View root = addressList(main);
        await("the header", () -> root.findViewById(R.id.tv_current_address) != null);
        TextView current = root.findViewById(R.id.tv_current_address);
        assertEquals(here, current.getText().toString());
        // The row joins the name, the title in parentheses and the phone, all posted by address()
        // in DeliveryTestBase.
        await("my address", () -> texts(list(root)).contains("张三(先生) 13700000000"));
        // refusing the location permission takes the loading dialog away
        tap(root.findViewById(R.id.tv_re_location));
        // The app asked for location; two denials passed through the activity's callback are how
        // the user's refusal of both permissions reaches the app.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After 100 ms of app time the latest dialog, the loading one, must be dismissed.
        advance(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // These properties become the next fix, and the finally block clears them so later tests
        // locate as usual.
        System.setProperty("location.latitude", "1.0");
        System.setProperty("location.longitude", "1.0");
        System.setProperty("location.address", "测试镇幸福路8号");
        try {
            Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            tap(root.findViewById(R.id.tv_re_location));
            await("the new fix", () -> "测试镇幸福路8号".equals(current.getText().toString()));
        } finally {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
            System.clearProperty("location.address");
        }
        // Picking the first row closes the picker and returns to the delivery tab.
        tapRow(list(root), 0);
        await("the delivery tab again", () -> top(main, AddressListFragment.class) == null);
    }

    @Test
    public void newAddressIsCheckedSavedAndListed() throws Exception {
        String phone = newPhone();
        MainActivity main = openDeliveryTab(phone);
        View listRoot = addressList(main);
        tap(listRoot.findViewById(R.id.btn_submit));
        await("the new address form", () -> top(main, AddressIncreaseFragment.class) != null);
        View form = top(main, AddressIncreaseFragment.class).getView();
        tap(form.findViewById(R.id.btn_submit));
        // Validation runs place, then house number, then phone; each submit reports the first
        // field still missing.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.tv_time_start));
        // Confirming the picker dialog without choosing keeps its default place, which must not be
        // empty.
        tapInDialog("确定");
        String place = ((TextView) form.findViewById(R.id.tv_time_start)).getText().toString();
        assertFalse(place.isEmpty());
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请填写门牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ev_topic)).setText("5号楼101");
        ((EditText) form.findViewById(R.id.ev_num)).setText("李四");
        // ev_topic now holds the house number and ev_num the contact name, so only the phone is
        // missing.
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ev_des)).setText("13711112222");
        // view_woman makes the saved sex 女士, which the row shows as 李四(女士).
        tap(form.findViewById(R.id.view_woman));
        tap(form.findViewById(R.id.btn_submit));
        await("the list again", () -> top(main, AddressIncreaseFragment.class) == null);
        await("the new row", () -> texts(list(listRoot)).contains("李四(女士) 13711112222"));
        // The new user's only address is the one just saved, so get(0) is that address.
        Map<String, Object> saved = mine(phone).get(0);
        assertEquals(place, saved.get("dizhi"));
        assertEquals("5号楼101", saved.get("menpai"));
        assertEquals("女士", saved.get("sex"));
    }

    @Test
    public void checkedAddressesAreDeletedAfterConfirming() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        address(token, "东区1栋");
        address(token, "西区2栋");
        MainActivity main = openDeliveryTab(phone, token);
        View listRoot = addressList(main);
        tap(listRoot.findViewById(R.id.tv_right));
        await("the manager", () -> top(main, AddressListManagerFragment.class) != null);
        View root = top(main, AddressListManagerFragment.class).getView();
        RecyclerView rows = list(root);
        await("my addresses", () -> texts(rows).contains("西区2栋"));
        // nothing checked: no confirm dialog
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The latest dialog was kept beforehand, so assertSame proves no new dialog opened while
        // nothing is checked.
        tap(root.findViewById(R.id.btn_delete));
        advance(300);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Tapping a row checks it for deletion.
        tap(rowWith(rows, "东区1栋"));
        tap(root.findViewById(R.id.btn_delete));
        advance(300);
        tapInDialog("删除");
        await("the row to go", () -> !texts(rows).contains("东区1栋"));
        assertTrue(texts(rows).contains("西区2栋"));
        // The server must hold exactly one address for this user, the one left unchecked.
        assertEquals(1, mine(phone).size());
        assertEquals("西区2栋", mine(phone).get(0).get("dizhi"));
        // with the last one deleted too, the picker's list is empty again
        tap(rowWith(rows, "西区2栋"));
        tap(root.findViewById(R.id.btn_delete));
        advance(300);
        tapInDialog("删除");
        await("no address left", () -> mine(phone).isEmpty());
        tap(root.findViewById(R.id.iv_back));
        await("the picker again", () -> top(main, AddressListManagerFragment.class) == null);
        // The picker must also drop the deleted rows once the manager closes, not only the
        // manager's own list.
        await("its rows cleared", () -> !texts(list(listRoot)).contains("西区2栋"));
    }
}
