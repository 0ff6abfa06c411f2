/*
 * Seeds payments for two users, then opens user 1's payment list from the profile and checks each
 * row's status, product, formatted price, time and token. fromProfile is also used by the quizzes
 * test to reach its own screen.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;

import org.json.JSONArray;
import org.junit.Test;

/** The user's payments, opened from the profile. */
public class MyPaymentFragmentTest extends ScreenSteps {

    /**
     * Signs in user 1, opens the profile and taps the given row, then returns the view of the
     * fragment once that type is shown.
     */
    static View fromProfile(int button, Class<? extends Fragment> type) {
        MainActivity main = home(1, "آرش", "arash123");
        main.findViewById(R.id.btn_profile).performClick();
        shown(main, ProfileFragment.class).findViewById(button).performClick();
        return shown(main, type);
    }

    static String shows(RecyclerView list, int i) {
        View row = row(list, i);
        // The five fields are joined with single spaces, so an empty token leaves a trailing
        // space, as in the second expected row.
        return text(row, R.id.txt_status) + " " + text(row, R.id.txt_product_name) + " " + text(row, R.id.txt_price)
                + " " + text(row, R.id.txt_time) + " " + text(row, R.id.txt_token);
    }

    @Test
    public void paymentsListedWithTheirOutcome() throws Exception {
        reseed("seed-payments", seed -> seed.put("payments", new JSONArray("["
                + "{id:1,user_id:1,product_sale_id:1,price:5000,token:'A1B2',success:1,time:'2024-05-02 10:00'},"
                + "{id:2,user_id:1,product_sale_id:3,price:1500000,token:'',success:0,time:'2024-05-03 11:00'},"
                + "{id:3,user_id:2,product_sale_id:1,price:5000,token:'C3',success:1,time:'2024-05-04 12:00'}]")));
        // Only the two payments with user_id 1 are expected; the third seeded payment belongs to
        // user 2.
        RecyclerView list = rows(fromProfile(R.id.btn_show_payments, MyPaymentFragment.class), R.id.list_payments, 2);
        assertEquals("موفق 1000 سکه 5,000 تومان 2024-05-02 10:00 A1B2", shows(list, 0));
        // success 0 shows the failed label, product sale 3 reads as 20 gems, and the price 1500000
        // is grouped as 1,500,000.
        assertEquals("ناموفق 20 الماس 1,500,000 تومان 2024-05-03 11:00 ", shows(list, 1));
    }
}
