/*
 * Single callback reporting only whether the user's Firebase data was updated.
 */
package ir.weldania.accord.Interfaces;

public interface FirebaseInterface {

    void onUserFirebaseUpdated(boolean isSuccess);

}
