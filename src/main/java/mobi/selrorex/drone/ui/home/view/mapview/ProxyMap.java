/*
 * Finds the Google Maps MapView and, when the layout has one, the Mapbox MapView in the hosting
 * Activity, then forwards every Android lifecycle event to whichever of the two was found. Both
 * SDK views need these callbacks from their host, so the host must call each method from its own
 * matching lifecycle callback. If the Context is not an Activity, both fields stay null and every
 * method here does nothing.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.rainbow.drone.R;

public class ProxyMap implements IProxyMap {
    MapView mGoogleMap;
    com.mapbox.mapboxsdk.maps.MapView mMapBox;

    /**
     * Lookup needs an Activity's view tree; any other Context leaves both views null.
     */
    public ProxyMap(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mGoogleMap = activity.findViewById(R.id.google_map);
            // the mapbox view may be missing from some layouts, so it is looked up by name
            int mapBoxId = context.getResources().getIdentifier("mapbox_map", "id", context.getPackageName());
            // getIdentifier returns 0 when no resource by that name exists, so this test skips the
            // Mapbox lookup instead of calling findViewById with an invalid id.
            if (mapBoxId > 0)
                mMapBox = activity.findViewById(mapBoxId);
        }
    }

    @Override
    public View getMap() {
        // Returns only the Google view, which is null when the layout lacks it or the Context was
        // not an Activity.
        return mGoogleMap;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mGoogleMap != null)
            mGoogleMap.onCreate(savedInstanceState);
        if (mMapBox != null)
            mMapBox.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mGoogleMap != null)
            mGoogleMap.onDestroy();
        if (mMapBox != null)
            mMapBox.onDestroy();

    }

    @Override
    public void onLowMemory() {
        if (mGoogleMap != null)
            mGoogleMap.onLowMemory();
        if (mMapBox != null)
            mMapBox.onLowMemory();

    }

    @Override
    public void onPause() {
        if (mGoogleMap != null)
            mGoogleMap.onPause();
        if (mMapBox != null)
            mMapBox.onPause();

    }

    @Override
    public void onResume() {
        if (mGoogleMap != null)
            mGoogleMap.onResume();
        if (mMapBox != null)
            mMapBox.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mGoogleMap != null)
            mGoogleMap.onSaveInstanceState(outState);
        if (mMapBox != null)
            mMapBox.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        if (mGoogleMap != null)
            mGoogleMap.onStart();
        if (mMapBox != null)
            mMapBox.onStart();

    }

    @Override
    public void onStop() {
        if (mGoogleMap != null)
            mGoogleMap.onStop();
        if (mMapBox != null)
            mMapBox.onStop();

    }

}
