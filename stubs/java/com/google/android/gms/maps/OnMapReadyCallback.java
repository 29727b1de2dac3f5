/*
 * Stand-in for Google Maps (not rebuilt here): what the map calls once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
