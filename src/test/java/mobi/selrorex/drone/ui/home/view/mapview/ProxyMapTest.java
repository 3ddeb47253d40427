package mobi.selrorex.drone.ui.home.view.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyMapTest {
    @Test
    public void proxyFindsTheGoogleMapWhichKeepsMarkersProjectsAndDeliversTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        view.setId(R.id.google_map);
        activity.setContentView(view);

        ProxyMap proxy = new ProxyMap(activity);
        assertSame(view, proxy.getMap());
        proxy.onCreate(null);
        proxy.onResume();

        List<GoogleMap> ready = new ArrayList<>();
        ((MapView) proxy.getMap()).getMapAsync(ready::add);
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ready.get(0);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.28, 113.51), 16f));
        Marker aircraft = map.addMarker(new MarkerOptions().position(new LatLng(22.281, 113.512)).title("aircraft")
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        Point onScreen = map.getProjection().toScreenLocation(aircraft.getPosition());
        LatLng back = map.getProjection().fromScreenLocation(onScreen);
        assertEquals(22.281, back.latitude, 1e-4);
        assertEquals(113.512, back.longitude, 1e-4);
        assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(aircraft.getPosition()));

        List<LatLng> taps = new ArrayList<>();
        List<String> markerTaps = new ArrayList<>();
        map.setOnMapClickListener(taps::add);
        map.setOnMarkerClickListener(marker -> markerTaps.add(marker.getTitle()));
        map.performMapClick(back);
        assertTrue(map.performMarkerClick(aircraft));
        assertEquals(back, taps.get(0));
        assertEquals("aircraft", markerTaps.get(0));

        aircraft.remove();
        assertTrue(map.getMarkers().isEmpty());
    }
}
