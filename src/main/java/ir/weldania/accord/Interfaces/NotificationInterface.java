/*
 * Single callback handing back the notification list with a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Notification;

import java.util.List;

public interface NotificationInterface {

    void onNotificationsReceived(boolean isSuccess, List<Notification> notifications);

}
