/*
 * Lists game requests in two modes chosen by a tab: requests from others (tab 1) and the user's
 * own requests (any other tab). The String field type carries the mode. The tab listener sets it,
 * getDataFromApiService uses it to pick which GameRequestApiService call to make, and it is handed
 * to GameRequestAdapter when a result arrives. Both result callbacks, onGameRequestsReceived and
 * onSelfGameRequestsReceived, toggle the empty-state text and rebuild the list the same way.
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

import com.google.android.material.tabs.TabLayout;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.GameRequestAdapter;
import ir.weldania.accord.ApiService.GameRequestApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.GameRequest;
import ir.weldania.accord.Interfaces.GameRequestInterface;
import ir.weldania.accord.R;

import java.util.List;

public class GameRequestFragment extends Fragment implements View.OnClickListener, GameRequestInterface {

    View view;

    SharedPreferences spUser;

    TabLayout tabLayout;

    RecyclerView listGameRequests;

    LinearLayout layoutBack;
    CustomTextView txtNoRequest;

    /**
     * "other" matches tab 1, which setups selects, so the first load in onCreateView shows
     * requests from others.
     */
    String type = "other";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_game_request, container, false);

        setups();

        // The listener is attached after setups has already selected tab 1, so that selection
        // triggers no load; onCreateView requests the initial data itself.
        setupTabLayout();

        getDataFromApiService(type);

        return view;
    }


    private void setups() {

        spUser = SharedPreference.getUserSharedPreference(getActivity());

        layoutBack = (LinearLayout)view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);

        listGameRequests = (RecyclerView)view.findViewById(R.id.list_requests);

        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        // The layout must have a tab at index 1; otherwise getTabAt returns null and select()
        // throws.
        tabLayout.getTabAt(1).select();

        txtNoRequest = (CustomTextView)view.findViewById(R.id.txt_no_request);
    }


    private void setupTabLayout() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 means "other", and every other position, such as 0, means "self". The
                // field is updated before the load, so the adapter built when the response arrives
                // gets the new mode.
                if (tab.getPosition() == 1) {

                    type = "other";

                } else {

                    type = "self";
                }

                getDataFromApiService(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    public void getDataFromApiService(String type) {

        GameRequestApiService apiService = new GameRequestApiService(getActivity(), this);

        // Only "other" and "self" send a request; any other string makes this call a no-op.
        if (type.equals("other")) {

            apiService.getGameRequests(spUser.getInt("user_id", 0), 0);

        } else if (type.equals("self")) {

            apiService.getSelfGameRequests(spUser.getInt("user_id", 0));
        }

    }


    private void setupGameRequestList(List<GameRequest> listData) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listGameRequests.setLayoutManager(linearLayoutManager);

        // The adapter receives type as it is when the response arrives, plus this fragment as its
        // GameRequestInterface.
        GameRequestAdapter adapter = new GameRequestAdapter(getActivity(), listData, this, type);
        listGameRequests.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_back:

                MainActivity activity = (MainActivity)getActivity();
                // The cast requires the host activity to be MainActivity; any other host would
                // throw ClassCastException.
                activity.onBack();

                break;

        }

    }

    @Override
    public void onGameRequestsReceived(boolean success, List<GameRequest> listData) {

        if (success) {

            // An empty result still installs an empty adapter; only the visibility of txtNoRequest
            // depends on the size.
            if (listData.size() > 0) {

                txtNoRequest.setVisibility(View.GONE);

            } else {

                txtNoRequest.setVisibility(View.VISIBLE);
            }

            setupGameRequestList(listData);

        } else {

            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onGameRequestSubmitted(boolean success, int requestId) {

    }

    @Override
    public void onSelfGameRequestsReceived(boolean success, List<GameRequest> listData) {

        // Handled the same way as onGameRequestsReceived; the list is shown in whatever mode type
        // currently holds.
        if (success) {

            if (listData.size() > 0) {

                txtNoRequest.setVisibility(View.GONE);

            } else {

                txtNoRequest.setVisibility(View.VISIBLE);
            }

            setupGameRequestList(listData);

        } else {

            Toasts.showConnectionFailedToast(getActivity());
        }
    }

    @Override
    public void onGameRequestUpdated(boolean success, int status) {

    }
}
