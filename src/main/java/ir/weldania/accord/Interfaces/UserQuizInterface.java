/*
 * Callbacks for submitting a user quiz and receiving the UserQuiz list, each with a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.UserQuiz;

import java.util.List;

public interface UserQuizInterface {

    void onUserQuizSubmitted(boolean isSuccess);

    void onUserQuizesReceived(boolean isSuccess, List<UserQuiz> userQuizes);

}
