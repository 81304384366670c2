/*
 * Likes and unlikes another user's post from its feed row, then likes it again from the detail
 * page's bottom bar. The likes list from the record returned by postDynamic is read once and
 * rechecked in each wait. Each step is thereby confirmed both on the server and in the counter
 * text on screen.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.DynamicDetailFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;


public class SquareLikeTest extends SquareTestBase {

    @Test
    public void likeAndUnlikeInTheFeedThenLikeOnTheDetailPage() throws Exception {
        String title = "点赞测试" + newPhone();
        Map<String, Object> dyn = postDynamic(verified(newPhone()), title);
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        RecyclerView list = openSquare(main).getView().findViewById(R.id.recyclerView);
        waitFor("the post", () -> list.getAdapter().getItemCount() > 1 && texts(row(list, 1)).contains(title));
        // This same list is watched in every wait below, so the test relies on the server changing
        // it in place.
        List<?> likes = (List<?>) dyn.get("likes");

        tap(row(list, 1).findViewById(R.id.ll_praise));
        // One like shows the count 1 in the row.
        waitFor("the like", () -> likes.contains(id(viewer)) && texts(row(list, 1)).contains("1"));
        tap(row(list, 1).findViewById(R.id.ll_praise));
        // With the like removed, the row's texts include 喜欢.
        waitFor("the unlike", () -> !likes.contains(id(viewer)) && texts(row(list, 1)).contains("喜欢"));

        tap(row(list, 1));
        waitFor("the detail", () -> top(main, DynamicDetailFragment.class) != null);
        advance(300);
        View page = top(main, DynamicDetailFragment.class).getView();
        waitFor("the detail header", () -> texts(page).contains(title));
        tap(page.findViewById(R.id.bottom_fun_view).findViewById(R.id.ll_praise));
        // The detail page's bottom bar must show the count 1 after this like.
        waitFor("the like from the detail page", () -> likes.contains(id(viewer))
                && texts(page.findViewById(R.id.bottom_fun_view)).contains("1"));
    }
}
