// Stand-in for Google Maps (a map renderer that needs Google Play services): keeps what is added and draws it plainly.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private LatLng target;
    private float zoom;
    private View view;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
        circles.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        redraw();
    }

    public void setMinZoomPreference(float minZoom) {
        zoom = Math.max(zoom, minZoom);
        redraw();
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        redraw();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    /** Makes the view that shows this map; everything is drawn around its centre. */
    View createView(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                paint(canvas, getWidth() / 2f, getHeight() / 2f);
            }
        };
        redraw();
        return view;
    }

    private void paint(Canvas canvas, float x, float y) {
        canvas.drawColor(0xFFEEEEEE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (CircleOptions c : circles) {
            // Web-mercator scale at the equator: about 156543 m per pixel at zoom 0.
            float r = Math.max(4f, (float) (c.getRadius() * Math.pow(2, zoom) / 156543.03));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            // Each circle is drawn at the view centre, whatever its center or the camera target,
            // unlike Google Maps, which places it at its own position.
            canvas.drawCircle(x, y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(c.getStrokeColor());
            paint.setStrokeWidth(c.getStrokeWidth());
            canvas.drawCircle(x, y, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD32F2F);
        paint.setTextSize(32f);
        for (MarkerOptions m : markers) {
            // Markers are likewise all drawn at the centre, so several overlap, whereas Google
            // Maps draws each at its own position.
            canvas.drawCircle(x, y, 6f, paint);
            if (m.getTitle() != null) canvas.drawText(m.getTitle(), x + 12f, y + 10f, paint);
        }
    }

    private void redraw() {
        if (view == null) return;
        List<Object> shown = new ArrayList<>();
        if (target != null) shown.add("camera " + target + " zoom " + zoom);
        shown.addAll(markers);
        shown.addAll(circles);
        view.setContentDescription(shown.isEmpty() ? "empty map" : TextUtils.join("; ", shown));
        view.invalidate();
    }
}
