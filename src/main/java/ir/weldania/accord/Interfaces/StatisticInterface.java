/*
 * Callbacks handing back a single Statistic or StatisticRecord object, each after a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Statistic;
import ir.weldania.accord.DataModel.StatisticRecord;

public interface StatisticInterface {

    void onStatisticReceived(boolean isSuccess, Statistic statistic);

    void onStatisticRecordReceived(boolean isSuccess, StatisticRecord statisticRecord);

}
