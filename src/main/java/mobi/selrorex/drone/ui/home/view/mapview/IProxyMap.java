/*
 * The map widget of the screen as MapManager sees it: its View, and the Activity lifecycle that
 * the host forwards to it.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.os.Bundle;
import android.view.View;

public interface IProxyMap {

    View getMap();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
