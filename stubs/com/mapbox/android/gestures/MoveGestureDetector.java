// Stand-in for com.mapbox.android.gestures.MoveGestureDetector (mapbox-android-gestures 0.7.0): the pan gesture the map reports.
package com.mapbox.android.gestures;

import android.content.Context;

/** The stand-in map recognises no touches itself; it hands this to OnMoveListener for an injected pan. */
public class MoveGestureDetector {
    public MoveGestureDetector(Context context) {
    }
}
