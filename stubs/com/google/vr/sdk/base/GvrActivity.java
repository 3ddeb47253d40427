// Stand-in for Google VR's com.google.vr.sdk.base.GvrActivity: an activity that runs its GvrView with its own lifecycle.
package com.google.vr.sdk.base;

import android.app.Activity;

public class GvrActivity extends Activity {
    private GvrView gvrView;
    private boolean resumed;

    /** Keeps the screen on while the activity's window shows. */
    public void setScreenAlwaysOn(boolean enabled) {
        if (enabled) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setGvrView(GvrView gvrView) {
        this.gvrView = gvrView;
        if (gvrView != null && resumed) {
            gvrView.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (gvrView != null) {
            gvrView.onResume();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        if (gvrView != null) {
            gvrView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gvrView != null) {
            gvrView.shutdown();
        }
        super.onDestroy();
    }
}
