/*
 * Help for the flight modes' help buttons: showHelp opens the help document and showTutorial the
 * tutorial video, both through HelpSettingFragment's links.
 */
package unnamed;

import android.app.Activity;

import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

public final class ShowcaseHelper {
    private static final ShowcaseHelper INSTANCE = new ShowcaseHelper();

    public static ShowcaseHelper getInstance() {
        return INSTANCE;
    }

    public void showHelp(Activity activity) {
        HelpSettingFragment.openUrlSafely(activity, HelpSettingFragment.helpDocumentUrl);
    }

    public void showTutorial(Activity activity) {
        HelpSettingFragment.openUrlSafely(activity, HelpSettingFragment.videoGuideYoutubeMain);
    }
}
