/*
 * Callbacks for achievement requests, each giving a success flag plus the achievement list, the
 * user's achievements as one string, or nothing.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Achievement;

import java.util.List;

public interface AchievementInterface {

    void onAchievementsReceived(boolean isSuccess, List<Achievement> achievements);

    void onUserAchievementsReceived(boolean isSuccess, String userAchievements);

    void onAchievementAdded(boolean isSuccess);

}
