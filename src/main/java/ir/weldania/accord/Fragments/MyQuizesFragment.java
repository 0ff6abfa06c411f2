/*
 * Shows the signed-in user's quizzes, filtered by a four-tab bar, with a back button. Each load
 * hides the RecyclerView and asks UserQuizApiService for the user's quizzes with an int filter.
 * The answer returns in onUserQuizesReceived, and only a non-empty successful result makes the
 * list visible again with a new adapter. onCreateView starts with filter -1, the same value tab 0
 * sends.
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
import ir.weldania.accord.Adapter.MyQuizAdapter;
import ir.weldania.accord.ApiService.UserQuizApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.DataModel.UserQuiz;
import ir.weldania.accord.Interfaces.UserQuizInterface;
import ir.weldania.accord.R;

import java.util.List;

public class MyQuizesFragment extends Fragment implements UserQuizInterface, View.OnClickListener {

    View view;

    SharedPreferences spUser;

    TabLayout tabLayout;

    RecyclerView listQuizes;
    LinearLayout layoutBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_quizes, container, false);

        setups();

        setupTabLayout();

        // -1 is the value tab 0 sends, so the first load uses that tab's filter.
        getDataFromApiService(-1);

        return view;
    }


    private void setups() {

        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);

        listQuizes = (RecyclerView)view.findViewById(R.id.list_quizes);

        spUser = SharedPreference.getUserSharedPreference(getActivity());

        layoutBack = (LinearLayout)view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);

    }


    private void setupTabLayout() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The click sound plays on every tab selection. Reselecting the current tab does
                // nothing, because onTabReselected is empty.
                Sound.play_click(getActivity());

                // each tab maps to a quiz filter value
                if (tab.getPosition() == 0) {

                    // The filter sent is the position minus one; tab 2, for example, sends 1.
                    // Positions above 3 send no request.
                    getDataFromApiService(-1);

                } else if (tab.getPosition() == 1) {

                    getDataFromApiService(0);

                } else if (tab.getPosition() == 2) {

                    getDataFromApiService(1);

                } else if (tab.getPosition() == 3) {

                    getDataFromApiService(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void getDataFromApiService(int filter) {

        // The list is hidden first, so an empty or failed answer leaves it hidden instead of
        // showing the previous filter's rows.
        listQuizes.setVisibility(View.GONE);

        UserQuizApiService apiService = new UserQuizApiService(getActivity(), this);
        // Falls back to user id 0 when none is stored.
        apiService.getUserQuizes(spUser.getInt("user_id", 0), filter);
    }


    private void setupListQuizes(List<UserQuiz> listData) {

        // This is only reached with a non-empty list, so the list becomes visible only when there
        // are rows to show.
        listQuizes.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listQuizes.setLayoutManager(linearLayoutManager);

        MyQuizAdapter adapter = new MyQuizAdapter(getActivity(), listData);
        listQuizes.setAdapter(adapter);

    }


    @Override
    public void onUserQuizesReceived(boolean success, List<UserQuiz> listData) {

        if (success) {

            // An empty result shows an info toast, and the list stays hidden from the request
            // step.
            if (listData.size() > 0) {

                setupListQuizes(listData);

            } else {

                Toasts.showInfoToast(getActivity(), "لیست مورد نظر خالی میباشد");
            }

        } else {

            Toasts.showConnectionFailedToast(getActivity());
        }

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
    public void onUserQuizSubmitted(boolean success) {

    }
}
