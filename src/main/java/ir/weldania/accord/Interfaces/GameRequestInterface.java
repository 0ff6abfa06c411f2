package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.GameRequest;

import java.util.List;

public interface GameRequestInterface {

    void onSelfGameRequestsReceived(boolean isSuccess, List<GameRequest> requests);

    void onGameRequestsReceived(boolean isSuccess, List<GameRequest> gameRequests);

    /**
     * The submit result carries the new request's id, and the update result the status that was
     * set (1 accepted, 2 refused or deleted).
     */
    void onGameRequestSubmitted(boolean isSuccess, int requestId);

    void onGameRequestUpdated(boolean isSuccess, int status);

}
