/*
 * Callbacks for adding a payment and for receiving the payment list, each with a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Payment;

import java.util.List;

public interface PaymentInterface {

    void onPaymentAdded(boolean isSuccess);

    void onPaymentsReceived(boolean isSuccess, List<Payment> payments);

}
