/*
 * Opens the shop, waits for its six lists, and then checks how product sales and products are
 * formatted and which layouts each tab shows. shop is public and returns the screen only after
 * every list has the expected rows.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.junit.Test;

/** The shop's lists, product sales and products by type, and its tabs. */
public class ShopFragmentTest extends ScreenSteps {

    /** Opens main's shop once all six lists are in. */
    public static View shop(MainActivity main) {
        main.findViewById(R.id.btn_shop).performClick();
        View screen = shown(main, ShopFragment.class);
        for (int id : new int[]{R.id.list_coin, R.id.list_gem, R.id.list_product_energy, R.id.list_product_heart,
                R.id.list_product_score, R.id.list_product_xp})
            rows(screen, id, id == R.id.list_coin ? 2 : 1);
        return screen;
    }

    @Test
    public void shopListsEachTypeUnderItsTab() throws Exception {
        View screen = shop(home(1, "آرش", "arash123"));
        View coins = row(screen.findViewById(R.id.list_coin), 1);

        assertEquals("5000 سکه", text(coins, R.id.txt_product_sale_value));
        // A sale's price is its pre-price less the discount: 20,000 less 10% gives 18,000.
        assertEquals("18,000 تومان", text(coins, R.id.txt_product_sale_price));
        assertEquals("20,000 تومان 10%", text(coins, R.id.txt_product_sale_pre_price) + " " + text(coins, R.id.txt_product_sale_discount));
        assertEquals("20 الماس", text(row(screen.findViewById(R.id.list_gem), 0), R.id.txt_product_sale_value));

        View energy = row(screen.findViewById(R.id.list_product_energy), 0);
        assertEquals("3 انرژی 5 الماس", text(energy, R.id.txt_product_value) + " " + text(energy, R.id.txt_product_price));
        // A product with no day limit hides that field, while the XP product below shows 7 days.
        assertEquals(View.GONE, energy.findViewById(R.id.txt_product_limit_day).getVisibility());
        View xp = row(screen.findViewById(R.id.list_product_xp), 0);
        // The same rule applies to products: 1200 coins less 15% gives 1020.
        assertEquals("تجربه دو برابر: 1020 سکه 1200 سکه 15% 7 روز", text(xp, R.id.txt_product_description) + ": "
                + text(xp, R.id.txt_product_price) + " " + text(xp, R.id.txt_product_pre_price) + " "
                + text(xp, R.id.txt_product_discount) + " " + text(xp, R.id.txt_product_limit_day));

        // The energy tab shows the heart layout and hides the coins; the speed-up tab shows the
        // score layout and hides energy.
        screen.findViewById(R.id.label_energy).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_heart).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_coin).getVisibility());
        screen.findViewById(R.id.label_speed_up).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_score).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_energy).getVisibility());
    }
}
