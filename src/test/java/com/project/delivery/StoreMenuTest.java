/*
 * Checks a store's menu screen. Opening a ranked store row lists its dishes together with a
 * section row and a notice row. The bottom total follows the dishes picked, from the 未选购商品 text
 * when nothing is picked to a sum in 元.
 */
package com.project.delivery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.two.DeliverListFragment;
import com.project.ui.two.food.FoodListFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StoreMenuTest extends DeliveryTestBase {

    @Test
    public void storeRowOpensItsMenuAndPickedDishesAddUp() throws Exception {
        MainActivity main = openDeliveryTab(newPhone());
        RecyclerView stores = list(top(main, DeliverListFragment.class).getView());
        await("the ranked stores", () -> texts(stores).contains("清心茶饮"));
        tap(rowWith(stores, "清心茶饮"));
        await("the menu", () -> top(main, FoodListFragment.class) != null);
        View root = top(main, FoodListFragment.class).getView();
        RecyclerView dishes = list(root);
        await("the dishes", () -> texts(dishes).contains("珍珠奶茶"));
        assertTrue(texts(dishes).toString(), texts(dishes).contains("热销套餐"));
        assertTrue(texts(dishes).toString(), texts(dishes).contains("公告: 新品上市"));
        TextView total = root.findViewById(R.id.tv_total);
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("未选购商品"));
        tap(rowWith(dishes, "珍珠奶茶").findViewById(R.id.btnIncrease));
        // advance(1000) lets each plus tap's delayed work run before the next tap.
        advance(1000);
        tap(rowWith(dishes, "珍珠奶茶").findViewById(R.id.btnIncrease));
        advance(1000);
        tap(rowWith(dishes, "柠檬水").findViewById(R.id.btnIncrease));
        // Two 珍珠奶茶 and one 柠檬水 give 24.00. Taking the 柠檬水 off leaves 18.00, so one 柠檬水 counts 6.00
        // and each 珍珠奶茶 9.00.
        await("the total", () -> total.getText().toString().startsWith("24.00 元"));
        tap(rowWith(dishes, "柠檬水").findViewById(R.id.btnDecrease));
        await("the lower total", () -> total.getText().toString().startsWith("18.00 元"));
    }
}
