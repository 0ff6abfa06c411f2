/*
 * Unlike the other callbacks, there is no success flag: the GiftCode and the message carry the
 * outcome.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.GiftCode;

public interface GiftCodeInterface {

    void onGiftCodeSubmitted(GiftCode giftCode, String message);

}
