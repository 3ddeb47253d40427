// Stand-in for com.google.android.gms.maps.MapView (play-services-maps 19.0.0): a plain view that draws what its GoogleMap holds.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map is handed over on the main thread, never from inside this call, as in the library. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // The stand-in loads no tiles, so the lifecycle has nothing to start or stop.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Size used by the projection: the laid-out size, or the screen while not laid out. */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (map != null) drawMap(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawMap(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(236, 232, 222)
                : type == GoogleMap.MAP_TYPE_NONE ? Color.WHITE : Color.rgb(46, 64, 44));
        Projection projection = map.getProjection();
        for (Polygon polygon : map.getPolygons()) {
            Path path = path(projection, polygon.getPoints(), true);
            fill(canvas, path, polygon.getFillColor());
            stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
        }
        for (Circle circle : map.getCircles()) {
            Point c = projection.toScreenLocation(circle.getCenter());
            Point edge = projection.toScreenLocation(new LatLng(circle.getCenter().latitude + circle.getRadius() / 111320.0, circle.getCenter().longitude));
            Path path = new Path();
            path.addCircle(c.x, c.y, Math.abs(c.y - edge.y), Path.Direction.CW);
            fill(canvas, path, circle.getFillColor());
            stroke(canvas, path, circle.getStrokeColor(), circle.getStrokeWidth());
        }
        for (Polyline line : map.getPolylines()) {
            if (line.isVisible()) stroke(canvas, path(projection, line.getPoints(), false), line.getColor(), line.getWidth());
        }
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = marker.getIconBitmap();
            if (!marker.isVisible() || icon == null || icon.isRecycled()) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            Matrix matrix = new Matrix();
            matrix.postTranslate(-icon.getWidth() * marker.getAnchorU(), -icon.getHeight() * marker.getAnchorV());
            matrix.postRotate(marker.getRotation());
            matrix.postTranslate(p.x, p.y);
            canvas.drawBitmap(icon, matrix, null);
        }
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    private void fill(Canvas canvas, Path path, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
