/*
 * Shows one showcase guide at a time over the screen of the given context: a target view, a title
 * and a text from resources, in a theme.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

public class MissionStatus {
    private final Context context;
    private ShowcaseView showcaseView;

    public MissionStatus(Context context) {
        this.context = context;
    }

    public void show(View target, int titleRes, int textRes, int styleRes) {
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
        }
        ViewGroup parent = context instanceof Activity
                ? ((Activity) context).findViewById(android.R.id.content)
                : (ViewGroup) target.getRootView();
        ShowcaseView view = new ShowcaseView(new ContextThemeWrapper(context, styleRes));
        view.setContentTitle(context.getString(titleRes));
        view.setContentText(context.getString(textRes));
        view.show(parent);
        view.post(() -> view.setTarget(target));
        showcaseView = view;
    }

    public ShowcaseView getShowcaseView() {
        return showcaseView;
    }
}
