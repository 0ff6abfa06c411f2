/*
 * Callbacks reporting whether the sign-up or forgot-password verification SMS was sent.
 */
package ir.weldania.accord.Interfaces;

public interface SmsInterface {

    void onSignUpVerificationSmsSent(boolean isSuccess);

    void onForgotPasswordVerificationSmsSent(boolean isSuccess);

}
