/*
 * Buys a coin pack with money through ZarinPal, whose paidForTests flag decides whether the
 * payment request succeeds. Unpaid, the app shows an error toast, starts nothing and records no
 * payment. Paid, it starts the gateway intent, and reopening MainActivity with that intent credits
 * the coins and records the payment.
 */
package ir.weldania.accord.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Fragments.ShopFragmentTest;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Coins bought with money through the ZarinPal gateway: unpaid by the stand-in, credited when paid. */
public class ProductSaleAdapterTest extends ScreenSteps {

    /**
     * Resets the static flag after every test so later tests start unpaid.
     */
    @After
    public void unpay() {
        ZarinPal.paidForTests = false;
    }

    @Test
    public void coinsBoughtWithMoneyOnlyWhenTheGatewayPays() throws Exception {
        MainActivity main = home(1, "آرش", "arash123");
        View coin = row(ShopFragmentTest.shop(main).findViewById(R.id.list_coin), 0);
        coin.performClick();
        confirm("خرید 1000 سکه");
        awaitToast("خطا در ایجاد درخواست پرداخت");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, TestServer.state("payments").length());

        ZarinPal.paidForTests = true;
        coin.performClick();
        confirm("خرید 1000 سکه");
        Intent gateway = shadowOf(main).getNextStartedActivity();
        // The gateway intent resolves to MainActivity, so building MainActivity with it below
        // brings the app back with the gateway's data.
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(gateway, 0).activityInfo.name);

        // setup runs the activity through create, start and resume with the gateway intent, so it
        // handles the return without any tap.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, gateway).setup().get();
        confirm("خرید موفق");
        idleFor(1100);
        assertEquals("1820", coins(back));
        user(1, "coin", 1820);
        JSONObject payment = state("payments", 1).getJSONObject(0);
        assertEquals(1, payment.getInt("success"));
        assertEquals(5000, payment.getInt("price"));
        assertEquals(gateway.getData().getQueryParameter("Authority"), payment.getString("token"));
    }
}
