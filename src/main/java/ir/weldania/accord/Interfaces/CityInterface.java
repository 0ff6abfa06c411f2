/*
 * Single callback passing the city names as plain strings with a success flag.
 */
package ir.weldania.accord.Interfaces;

import java.util.List;

public interface CityInterface {

    void onCityReceived(boolean isSuccess, List<String> cities);

}
