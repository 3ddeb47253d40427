/*
 * Shows a simple message dialog. The Builder collects the context, title and message. build()
 * creates the MaterialDialog at once with a single positive button, so later changes to the
 * Builder do not affect an existing dialog.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import dji.ux.R;

public class InfoDialog {

    public Context context;
    public MaterialDialog dialog;
    public String message;
    public String title;
    public InfoDialog(Builder builder) {
        super();
        context = builder.context;
        title=builder.title;
        message=builder.message;
        dialog = new MaterialDialog.Builder(context).title(title).content(message).positiveText(R.string.ok).build();
        // Makes the window not focusable, so showing the dialog does not take input focus from the
        // window beneath.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }



    public void show(){
        if (dialog!=null) {
            dialog.show();
        }
    }

    public static class Builder {
        public String title;
        public String message;
        public Context context;
        /**
         * The context is required up front because build() creates the dialog from it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public InfoDialog build() {
            return new InfoDialog(this);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;

        }
    }
}
