/*
 * Shows a one-button MaterialDialog and forwards the clicked action to a caller-supplied function.
 */
package unnamed;

import android.content.Context;

import androidx.arch.core.util.Function;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {
    public static DialogHelper instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static DialogHelper getInstance() {
        if (instance == null) instance = new DialogHelper();
        return instance;
    }

    /**
     * Only POSITIVE and NEGATIVE reach the function; any other action is ignored.
     */
    public static void dispatchAction(Function function, MaterialDialog materialDialog, DialogAction dialogAction) {
        switch (dialogAction) {
            case POSITIVE:
                function.apply(com.afollestad.materialdialogs.DialogAction.POSITIVE);
                return;
            case NEGATIVE:
                function.apply(com.afollestad.materialdialogs.DialogAction.NEGATIVE);
                return;
            default:
        }
    }

    /**
     * Resolves three string resource ids; an unknown id throws Resources.NotFoundException before
     * any dialog is built.
     */
    public void showDialogByResId(Context cxt, int iTitleID, int iMessageID, int iButton, Function<DialogAction, Void> function) {
        String title = cxt.getResources().getString(iTitleID);
        String message = cxt.getResources().getString(iMessageID);
        String button = cxt.getResources().getString(iButton);

        showDialog(cxt, title, message, button, function);
    }

    public void showDialog(Context cxt, String title, String message, String buttonText, Function<DialogAction, Void> dialogAction) {
        // The builder chain is given the title, message and button text plus a callback that hands
        // the clicked action to dispatchAction, and the dialog is shown at once.
        MaterialDialog dialog = new MaterialDialog.Builder(cxt).content((CharSequence) title).positiveText((CharSequence) message)
                .negativeText(buttonText).onAny((dialog1, dialogAction1) -> dispatchAction(dialogAction, dialog1, dialogAction1)).build();
        dialog.show();
    }
}
