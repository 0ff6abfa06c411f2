package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Friend;

import java.util.List;

public interface FriendInterface {

    void onFriendsReceived(boolean isSuccess, List<Friend> friends);

    /**
     * On success passes the added friend's username; on failure a code that is never null:
     * "not_exist" (no such username), "is_duplicate" (already a friend) or "connection_failed".
     */
    void onFriendAdded(boolean isSuccess, String code);

    void onFriendRemoved(boolean isSuccess);

}
