package ir.weldania.accord.Classes;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builds the app's dialogs. Nothing is shown here: callers call show() and dismiss() themselves.
 */
public class Dialog {

    /**
     * A dialog with one button when negativeText is null, else two. A button does not close the
     * dialog by itself; its listener does, and gets the button as its view.
     */
    public static MaterialDialog buildDialog(Context context, String title, String content,
                                             String positiveText, String negativeText,
                                             View.OnClickListener onPositive,
                                             View.OnClickListener onNegative) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .typeface(Font.getYekanFont(context), Font.getYekanFont(context))
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onPositive.onClick(dialog.getActionButton(which)));
        if (negativeText != null) {
            builder.negativeText(negativeText);
            if (onNegative != null)
                builder.onNegative((dialog, which) -> onNegative.onClick(dialog.getActionButton(which)));
        }
        return builder.build();
    }

    public static MaterialDialog buildCustomDialog(Context context, View view) {
        return new MaterialDialog.Builder(context)
                .customView(view, false)
                .build();
    }

    /**
     * Back and a touch outside do not close it; only the caller's dismiss() does.
     */
    public static MaterialDialog buildUnCancellableCustomDialog(Context context, View view) {
        return new MaterialDialog.Builder(context)
                .customView(view, false)
                .cancelable(false)
                .build();
    }

    /**
     * An endless progress dialog that the user cannot cancel. The same object can be shown again
     * after it was dismissed.
     */
    public static MaterialDialog buildLoadingDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .typeface(Font.getYekanFont(context), Font.getYekanFont(context))
                .content("لطفا صبر کنید ...")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
}
