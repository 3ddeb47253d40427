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
    public void showDialogByResId(Context cxt, int contentResId, int positiveTextResId, int negativeTextResId, Function<DialogAction, Void> function) {
        String content = cxt.getResources().getString(contentResId);
        String positiveText = cxt.getResources().getString(positiveTextResId);
        String negativeText = cxt.getResources().getString(negativeTextResId);

        showDialog(cxt, content, positiveText, negativeText, function);
    }

    public void showDialog(Context cxt, String content, String positiveText, String negativeText, Function<DialogAction, Void> function) {
        // The builder chain is given the content, positive and negative button text plus a callback
        // that hands the clicked action to dispatchAction, and the dialog is shown at once.
        MaterialDialog dialog = new MaterialDialog.Builder(cxt).content(content).positiveText(positiveText)
                .negativeText(negativeText).onAny((dialog1, dialogAction) -> dispatchAction(function, dialog1, dialogAction)).build();
        dialog.show();
    }
}
