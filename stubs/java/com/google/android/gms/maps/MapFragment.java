/*
 * Stand-in for Google Maps' MapFragment (not rebuilt here): its view is a plain placeholder, and
 * the callbacks given to getMapAsync run once that view exists.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();

    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here the view is a padded TextView that GoogleMap writes its state into, where Google
        // Maps draws a map.
        TextView placeholder = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        placeholder.setPadding(padding, padding, padding, padding);
        map = new GoogleMap(placeholder);
        return placeholder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    private void deliver() {
        if (map != null && getView() != null) {
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
            callbacks.clear();
        }
    }
}
