package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.App;

public interface AppInterface {

    void onAppDataReceived(boolean isSuccess, App app);

    /**
     * The ban reason and the time the ban ends ("yyyy-MM-dd HH:mm") come in the same callback as
     * the ban flag.
     */
    void onIsUserBannedReceived(boolean isSuccess, boolean isBanned, String bannedReason, String bannedEndTime);

}
