/*
 * Single callback handing back the area list with a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Area;

import java.util.List;

public interface AreaInterface {

    void onAreasReceived(boolean isSuccess, List<Area> areas);

}
