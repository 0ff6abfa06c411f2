package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.GameRequest;

import java.util.List;

public interface GameRequestInterface {

    void onSelfGameRequestsReceived(boolean isSuccess, List<GameRequest> requests);

    void onGameRequestsReceived(boolean isSuccess, List<GameRequest> gameRequests);

    /**
     * Submit and update results also carry the area entry value for the request.
     */
    void onGameRequestSubmitted(boolean isSuccess, int areaEntry);

    void onGameRequestUpdated(boolean isSuccess, int areaEntry);

}
