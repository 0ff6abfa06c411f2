/*
 * A single process-wide instance builds and posts notifications. Each display method prepares an
 * Intent, buildNotification increments the id and wraps the Intent in a PendingIntent under that
 * id, and show posts the built notification under that same id, so a build must be followed by its
 * own show.
 */
package ir.weldania.accord.Classes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;

import ir.weldania.accord.Activities.SplashScreenActivity;
import ir.weldania.accord.R;

/**
 * Shows the push notifications on the channels MyFirebaseMessageReceiver creates. A tap opens
 * SplashScreenActivity with the extras it reads, or the ad's url.
 */
public class MyNotificationManager {

    private static MyNotificationManager instance;
    private final Context context;

    private MyNotificationManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls on different threads still create one instance; the
     * context of any later call is ignored.
     */
    public static synchronized MyNotificationManager getInstance(Context context) {
        if (instance == null) instance = new MyNotificationManager(context);
        return instance;
    }

    public void displayAdNotification(String channelId, String title, String body, String url, String imgUrl) {
        // A tap hands the url to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        NotificationCompat.Builder builder = buildNotification(channelId, title, body, intent);

        // A null or empty imgUrl skips the picture, and a failed load only prints the error,
        // leaving the text style.
        if (imgUrl != null && !imgUrl.equals("")) {
            try {
                // Push messages arrive on a background thread, where Glide may block.
                Bitmap picture = Glide.with(context).asBitmap().load(imgUrl).submit().get();
                // This replaces the BigTextStyle set in buildNotification.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        show(builder);
    }

    public void displayGameNotification(String channelId, String title, String message, int gameId) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("is_game_notification", true);
        intent.putExtra("game_id", gameId);
        show(buildNotification(channelId, title, message, intent));
    }

    public void displayChatNotification(String channelId, String title, String message, int gameId) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("is_chat_notification", true);
        intent.putExtra("game_id", gameId);
        show(buildNotification(channelId, title, message, intent));
    }

    public void displayRequestNotification(String channelId, String title, String message) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("is_request_notification", true);
        show(buildNotification(channelId, title, message, intent));
    }

    // Each notification has its own id, so a new one does not replace the ones already shown.
    private int notificationId;

    private NotificationCompat.Builder buildNotification(String channelId, String title, String message, Intent intent) {
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The counter starts at 0, so the first notification gets id 1, the next 2, and so on.
        notificationId++;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is only added from API 23 (M) on, where the constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        // The id is also the request code, so the extras of one notification do not replace another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    private void show(NotificationCompat.Builder builder) {
        // Uses the current notificationId, the one the preceding buildNotification call set.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
