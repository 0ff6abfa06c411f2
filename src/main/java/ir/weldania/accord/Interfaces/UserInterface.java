/*
 * Callbacks for user account requests. Sign-in and sign-up hand back a User. The validation and
 * password-change callbacks return extra pairs of flags. The gem, score, xp, energy, heart and
 * coin updates report only success. Every method's first argument is the success flag, and any
 * further values describe the server's answer.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.User;

public interface UserInterface {

    void onSignIn(boolean isSuccess, boolean isValid, User user);

    void onSignUp(boolean isSuccess, boolean isSignedUp, User user);

    void onPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid);

    void onEmailValidate(boolean isSuccess, boolean isExists, boolean isValid);

    void onForgotPasswordPhoneNumberValidate(boolean isSuccess, boolean isExists, boolean isValid);

    void onForgotPasswordEmailValidate(boolean isSuccess, boolean isExists, boolean isValid);

    void onPasswordChangedByPhoneNumber(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword);

    void onPasswordChangedByEmail(boolean isSuccess, boolean isPasswordChanged, boolean isPreviousPassword);

    void onGemUpdated(boolean isSuccess);

    void onScoreUpdated(boolean isSuccess);

    void onXpUpdated(boolean isSuccess);

    void onEnergyUpdated(boolean isSuccess);

    void onHeartUpdated(boolean isSuccess);

    void onCoinUpdated(boolean isSuccess);

    /**
     * The updated active products arrive as one string, not a parsed list.
     */
    void onActiveProductsUpdated(boolean isSuccess, String activeProducts);

    void onUsernameValidate(boolean isSuccess, boolean isDuplicate);

    void onUsernameUpdated(boolean isSuccess, boolean isDuplicate);

    void onEmailUpdated(boolean isSuccess, boolean isDuplicate);

    void onImageSaved(boolean isSuccess, boolean isImageUpload);

    /**
     * Carries an error string beside the success flag instead of a boolean result.
     */
    void onUsedInviteCodeUpdated(boolean isSuccess, String error);

    void onPasswordUpdated(boolean isSuccess);
}
