/*
 * Events of one showcase guide: shown, a touch on the dimmed area, the hide starting and the guide
 * gone (the point where callers chain the next guide).
 */
package unnamed;

import android.view.MotionEvent;

public interface GuideListener {
    void onShown(ShowcaseView showcaseView);

    void onTouch(MotionEvent event);

    void onHidden(ShowcaseView showcaseView);

    void onDismissed(ShowcaseView showcaseView);
}
