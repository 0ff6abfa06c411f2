/*
 * Single callback reporting only whether the forgot-password email was sent.
 */
package ir.weldania.accord.Interfaces;

public interface EmailInterface {

    void onForgotPasswordEmailSend(boolean isSuccess);

}
