package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Friend;

import java.util.List;

public interface FriendInterface {

    void onFriendsReceived(boolean isSuccess, List<Friend> friends);

    /**
     * Passes the added friend's username back with the result.
     */
    void onFriendAdded(boolean isSuccess, String friendUsername);

    void onFriendRemoved(boolean isSuccess);

}
