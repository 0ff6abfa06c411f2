/*
 * Single callback reporting only whether the description submission succeeded.
 */
package ir.weldania.accord.Interfaces;

public interface BannedDescriptionInterface {

    void onDescriptionSubmitted(boolean isSuccess);

}
