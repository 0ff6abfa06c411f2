/*
 * Shows the signed-in user's payments in a vertical list, with a back button. onCreateView binds
 * the views and spUser in setups, then requests the payments through PaymentApiService. The
 * service answers through the PaymentInterface callback onPaymentsReceived. A successful answer
 * builds a new PaymentAdapter, and a failed one shows a connection toast.
 */
package ir.weldania.accord.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.PaymentAdapter;
import ir.weldania.accord.ApiService.PaymentApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.DataModel.Payment;
import ir.weldania.accord.Interfaces.PaymentInterface;
import ir.weldania.accord.R;

import java.util.List;

public class MyPaymentFragment extends Fragment implements PaymentInterface, View.OnClickListener {

    View view;

    SharedPreferences spUser;

    RecyclerView listPayments;

    LinearLayout layoutBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_payment, container, false);

        // setups must run first, because it loads spUser, which the request below needs for the
        // user id.
        setups();

        getDataFromApiService();

        return view;
    }


    private void setups() {

        spUser = SharedPreference.getUserSharedPreference(getActivity());

        listPayments = (RecyclerView)view.findViewById(R.id.list_payments);

        layoutBack = (LinearLayout)view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);

    }


    private void getDataFromApiService() {

        PaymentApiService apiService = new PaymentApiService(getActivity(), this);
        // Falls back to user id 0 when none is stored; the reply arrives in onPaymentsReceived.
        apiService.getPayments(spUser.getInt("user_id", 0));
    }


    /**
     * A new layout manager and a new adapter are installed on each call, replacing whatever the
     * list held before.
     */
    private void setupPaymentList(List<Payment> listData) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listPayments.setLayoutManager(linearLayoutManager);

        PaymentAdapter adapter = new PaymentAdapter(getActivity(), listData);
        listPayments.setAdapter(adapter);

    }

    @Override
    public void onPaymentsReceived(boolean success, List<Payment> listData) {

        // When success is false, the list keeps whatever it showed before and only a toast
        // appears.
        if (success) {

            setupPaymentList(listData);

        } else {

            Toasts.showConnectionFailedToast(getActivity());
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_back:

                // The cast requires the host activity to be MainActivity; any other host would
                // throw ClassCastException.
                MainActivity activity = (MainActivity)getActivity();
                activity.onBack();

                break;

        }

    }

    @Override
    public void onPaymentAdded(boolean success) {

    }
}
