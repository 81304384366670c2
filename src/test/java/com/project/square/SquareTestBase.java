package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.SquareListFragment;
import com.project.widget.bottomview.BottomBar;

/** Square tab helpers: a real-name verified user, the tab opened through the bottom bar, list rows. */
abstract class SquareTestBase extends AppTestBase {

    /** Registers the phone and passes real-name verification through the backend (status 2); returns a token. */
    static String verified(String phone) throws Exception {
        String token = register(phone);
        post("appUser/sendMsg", null, "phone", phone);
        post("appUser/saveShiming", token, "name", "张三", "cardno", "110101200001011234", "zheng1", "a", "zheng2", "b",
                "zheng3", "c", "zheng4", "d", "code", server().lastCode(phone));
        return token;
    }

    /** Gives the user the pay password 123456 (as the app MD5s it) and a balance. */
    static void payable(String phone, String token, double money) throws Exception {
        post("appUser/updateZhifuPassword", token, "password", md5("123456"));
        server().user(phone).put("money", money);
    }

    static String md5(String text) {
        return com.common.utils.Md5Utils.INSTANCE.getMd5Code(text);
    }

    /** Starts the app as the verified user and taps the third tab. */
    static SquareListFragment openSquare(MainActivity main) {
        BottomBar bar = main.findViewById(R.id.bottomBar);
        bar.getItem(2).performClick();
        waitFor("the square tab", () -> top(main, SquareListFragment.class) != null);
        advance(300);
        return top(main, SquareListFragment.class);
    }

    /** The bound row view of an adapter position (the headers share row 0), scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
