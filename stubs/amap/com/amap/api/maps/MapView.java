// Stand-in for AMap's MapView (com.amap.api.maps): the served 3D map SDK needs native libraries to draw.
// A FrameLayout with a plain background; it shows the last marker's image and the info window in its
// middle. getMap() gives the stand-in AMap once onCreate has been called.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final ImageView markerView;
    private AMap map;
    private View infoWindow;
    boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
        markerView = new ImageView(context);
        addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    void showMarker(Marker marker) {
        markerView.setImageBitmap(marker.getIcon() == null ? null : marker.getIcon().getBitmap());
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }
}
