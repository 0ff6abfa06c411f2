/*
 * Buys shop products from the shop screen's lists and checks the dialogs, the on-screen counters,
 * the local preferences and the server's user and sales rows. Energy at its cap is refused with a
 * warning; two hearts bought with gems push the heart refill time later; a score booster bought
 * with coins is stored as active, and a second tap asks to replace it.
 */
package ir.weldania.accord.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Fragments.ShopFragmentTest;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.json.JSONObject;
import org.junit.Test;

/** Energy and hearts bought with gems below their caps, and a booster bought with coins. */
public class ProductAdapterTest extends ScreenSteps {

    /**
     * Returns the body text of the dialog with the given title, so a test can check a message
     * before confirming it.
     */
    static String content(String title) {
        return dialog(title).getContentView().getText().toString();
    }

    @Test
    public void energyAndHeartsBoughtWithGemsBelowTheirCaps() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        View shop = ShopFragmentTest.shop(main);

        // energy is full (5 of 5)
        row(shop.findViewById(R.id.list_product_energy), 0).performClick();
        assertEquals("تعداد انرژی در حال خرید از تعداد انرژی مورد نیاز شما بیشتر است", content("توجه"));
        confirm("توجه");

        // Lowers hearts to 1 so the heart purchase is below the cap; millis_fulled is read before
        // buying so the change can be measured.
        spUser().edit().putInt("user_heart", 1).apply();
        SharedPreferences hearts = SharedPreference.getHeartSharedPreference(main);
        long fulled = hearts.getLong("millis_fulled", 0);
        row(shop.findViewById(R.id.list_product_heart), 0).performClick();
        confirm("خرید 2 قلب");
        confirm("خرید موفق");
        idleFor(1100);
        assertEquals("10", text(main.findViewById(R.id.txt_gem), 0));
        // Two hearts at 3 × 3,600,000 ms each move the full time 21,600,000 ms later.
        assertEquals(fulled + 2 * 3 * 3600000L, hearts.getLong("millis_fulled", 0));
        user(1, "gem", 10);
        assertEquals("heart", state("sales", 1).getJSONObject(0).getString("type"));
    }

    @Test
    public void boosterBoughtWithCoinsThenOfferedAsAReplacement() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        View score = row(ShopFragmentTest.shop(main).findViewById(R.id.list_product_score), 0);

        score.performClick();
        confirm("خرید شتاب دهنده ی 1.5 برابر");
        assertEquals("شتاب دهنده ی امتیاز 1.5 برابر 3 روزه برای شما فعال شد", content("خرید موفق"));
        confirm("خرید موفق");
        idleFor(1100);
        assertEquals("220", coins(main));
        assertTrue(spUser().getBoolean("user_has_active_score", false));
        JSONObject products = new JSONObject(user(1, "coin", 220).getString("active_products"));
        assertEquals(3, products.getJSONObject("score").getInt("id"));
        // Only the score slot holds a product; the xp slot's id stays JSON null.
        assertTrue(products.getJSONObject("xp").isNull("id"));

        score.performClick();
        assertEquals("شما از قبل شتاب دهنده ی امتیاز فعال دارید , آیا مایل به جایگزینی این شتاب دهنده هستید ؟", content("توجه"));
    }
}
