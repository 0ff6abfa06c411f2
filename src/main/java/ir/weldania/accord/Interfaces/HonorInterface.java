/*
 * Single callback handing back the honor list with a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Honor;

import java.util.List;

public interface HonorInterface {

    void onHonorsReceived(boolean isSuccess, List<Honor> honors);

}
