/*
 * Builds a dialog with a single button that reports an error. The setters chain and can be called
 * in any order, because the button is only added in show.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A one-button dialog that tells of an error.
 */
public class ErrorDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * The default button text, used unless setButtonText is called.
     */
    private String buttonText = "确定";
    private DialogInterface.OnClickListener confirmListener;

    public ErrorDialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public ErrorDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public ErrorDialogBuilder setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public ErrorDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public ErrorDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog show() {
        // A null confirm listener leaves a button that just closes the dialog. Each call adds the
        // button and shows a new dialog.
        return builder.setPositiveButton(buttonText, confirmListener).show();
    }
}
