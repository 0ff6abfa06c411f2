/*
 * Short toasts for the app; the three methods taking a message all show it the same way, and
 * showConnectionFailedToast always shows one fixed message.
 */
package ir.weldania.accord.Classes;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    public static void showConnectionFailedToast(Context context) {
        // Like any Toast, this must be called on a thread that has a Looper, usually the main
        // thread.
        Toast.makeText(context, "خطا در برقراری ارتباط با سرور، دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
