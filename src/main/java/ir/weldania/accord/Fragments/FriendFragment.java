/*
 * Shows the signed-in user's friends and lets the user add a friend by username. onCreateView
 * inflates the layout, binds views in setups, then asks FriendApiService for the list. The service
 * reports back through the FriendInterface callbacks this fragment implements. A load opens a
 * loading dialog held in dialogLoading, and onFriendsReceived dismisses it before filling the
 * RecyclerView or showing the empty-state text. A successful add clears the input and repeats the
 * whole load, so the list is rebuilt rather than patched.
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

import com.afollestad.materialdialogs.MaterialDialog;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.FriendAdapter;
import ir.weldania.accord.ApiService.FriendApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomEditText;
import ir.weldania.accord.CustomViews.CustomFancyButton;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Friend;
import ir.weldania.accord.Interfaces.FriendInterface;
import ir.weldania.accord.R;

import java.util.List;

public class FriendFragment extends Fragment implements FriendInterface, View.OnClickListener {

    View view;

    /**
     * User preferences: the stored "user_id" (0 if absent) identifies the user in every request,
     * and "user_username" is compared against the typed name in addFriend.
     */
    SharedPreferences spUser;

    LinearLayout layoutBack;
    CustomEditText inpUsername;
    CustomFancyButton btnAddFriend;
    RecyclerView listFriends;
    CustomTextView txtNoFriend;

    /**
     * Kept in a field so the asynchronous onFriendsReceived callback can dismiss the dialog that
     * the latest load opened.
     */
    MaterialDialog dialogLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_friend, container, false);

        // Views and spUser must be bound before the load below, because getDataFromApiService
        // reads spUser.
        setups();

        getDataFromApiService();


        return view;
    }


    private void setups() {

        inpUsername = (CustomEditText)view.findViewById(R.id.inp_username);
        btnAddFriend = (CustomFancyButton)view.findViewById(R.id.btn_add_friend);
        btnAddFriend.setOnClickListener(this);
        listFriends = (RecyclerView)view.findViewById(R.id.list_friends);
        txtNoFriend = (CustomTextView)view.findViewById(R.id.txt_no_friend);

        spUser = SharedPreference.getUserSharedPreference(getActivity());

        layoutBack = (LinearLayout)view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);

    }


    public void getDataFromApiService() {

        // A fresh dialog is built on every load, so the field always refers to the most recent
        // one.
        dialogLoading = Dialog.buildLoadingDialog(getActivity());
        dialogLoading.show();

        FriendApiService apiService = new FriendApiService(getActivity(), this);
        // The result arrives later in onFriendsReceived, since this fragment is passed to the
        // service as its callback.
        apiService.getFriends(spUser.getInt("user_id", 0));

    }


    private void setupListFriend(List<Friend> listData) {

        // An empty list hides the RecyclerView and shows txtNoFriend. A non-empty one swaps the
        // two and installs a new adapter, replacing any earlier one.
        if (listData.size() > 0) {

            listFriends.setVisibility(View.VISIBLE);
            txtNoFriend.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            listFriends.setLayoutManager(linearLayoutManager);

            FriendAdapter adapter = new FriendAdapter(getActivity(), listData, this);
            listFriends.setAdapter(adapter);

        } else {

            listFriends.setVisibility(View.GONE);
            txtNoFriend.setVisibility(View.VISIBLE);
        }

    }


    private void addFriend() {

        // Two checks run before any request: the field must be non-empty, and it must differ from
        // the user's own stored username. Each failure shows its own info toast and sends nothing.
        if (!inpUsername.getText().toString().equals("")) {

            if (!inpUsername.getText().toString().equals(spUser.getString("user_username", ""))) {

                FriendApiService apiService = new FriendApiService(getActivity(), this);
                apiService.addFriend(spUser.getInt("user_id", 0), inpUsername.getText().toString());

            } else {

                Toasts.showInfoToast(getActivity(), "شما نمیتوانید نام کاربری خود را وارد کنید");
            }

        } else {

            Toasts.showInfoToast(getActivity(), "لطفا نام کاربری را وارد نمایید");
        }
    }


    @Override
    public void onClick(View v) {

        // The click sound plays for every click, before the view id is dispatched.
        Sound.play_click(getActivity());

        switch (v.getId()) {

            case R.id.btn_add_friend:

                addFriend();
                break;

            case R.id.layout_back:

                // The cast requires the host activity to be MainActivity; any other host would
                // throw ClassCastException here.
                MainActivity activity = (MainActivity)getActivity();
                activity.onBack();

                break;

        }

    }


    @Override
    public void onFriendsReceived(boolean success, List<Friend> listData) {

        dialogLoading.dismiss();

        if (success) {

            setupListFriend(listData);

        } else {

            Toasts.showConnectionFailedToast(getActivity());
        }

    }

    @Override
    public void onFriendAdded(boolean success, String status) {

        // On success the input is cleared and the list is reloaded, so the new friend appears
        // through onFriendsReceived.
        if (success) {

            inpUsername.setText("");
            getDataFromApiService();

        } else {

            // On failure, status picks the message: "not_exist" and "is_duplicate" each get their
            // own toast, and any other value is treated as a connection failure.
            if (status.equals("not_exist")) {

                Toasts.showErrorToast(getActivity(), "نام کاربری وارد شده اشتباه است");

            } else if (status.equals("is_duplicate")) {

                Toasts.showInfoToast(getActivity(), "نام کاربری وارد شده از قبل دوست شما هستند :)");

            } else {

                Toasts.showConnectionFailedToast(getActivity());
            }
        }
    }

    @Override
    public void onFriendRemoved(boolean success) {

    }
}
