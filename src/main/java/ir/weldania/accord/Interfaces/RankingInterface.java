/*
 * Ranking callbacks: five UserRanking lists (top, friends, near me, week winners, records) and two
 * single int ranks for the user, one current and one record, each preceded by a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.UserRanking;

import java.util.List;

public interface RankingInterface {

    void onTopRankingReceived(boolean isSuccess, List<UserRanking> topRanking);

    void onFriendsRankingReceived(boolean isSuccess, List<UserRanking> friendsRanking);

    void onNearMeRankingReceived(boolean isSuccess, List<UserRanking> nearMeRanking);

    void onUserRankReceived(boolean isSuccess, int userRank);

    void onWeekWinnersReceived(boolean isSuccess, List<UserRanking> weekWinnersRanking);

    void onRecordRankingReceived(boolean isSuccess, List<UserRanking> recordRanking);

    void onUserRankRecordReceived(boolean isSuccess, int userRankRecord);

}
