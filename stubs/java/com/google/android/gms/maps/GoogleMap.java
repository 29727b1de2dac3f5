/*
 * Stand-in for Google Maps (not rebuilt here): no map is drawn; the placeholder view names the
 * map type, the camera's target and zoom, and the markers it was given.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView placeholder;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition;
    private final List<MarkerOptions> markers = new ArrayList<>();

    GoogleMap(TextView placeholder) {
        this.placeholder = placeholder;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        describe();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
        describe();
    }

    /**
     * Returns nothing here, unlike Google Maps, where addMarker returns the Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        describe();
    }

    private void describe() {
        StringBuilder text = new StringBuilder("Map type " + mapType);
        if (cameraPosition != null) {
            text.append("\nCamera ").append(cameraPosition.target).append(" zoom ").append(cameraPosition.zoom);
        }
        for (MarkerOptions marker : markers) {
            text.append("\nMarker ").append(marker.getPosition());
        }
        placeholder.setText(text);
    }
}
