/*
 * Builds a contact screen of five tappable panels. The first panel replaces the activity's
 * container with a map fragment. That map is centred on a fixed coordinate and marks the same
 * spot, and the change goes onto the back stack so Back returns here. Each of the other four
 * panels opens a dialog from one shared custom layout, showing a phone number and, for three of
 * them, an email address. All handlers are set up in onCreateView and reuse the inflater it
 * received, and the host activity must be MainActivity, because the code casts to it for the
 * toolbar and action bar.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;

public class ContactFragment extends Fragment {

    /**
     * Package-private panel references, filled in onCreateView, where each gets exactly one click
     * listener; nothing else in this class reads them.
     */
    FrameLayout oneFrameLayout;
    FrameLayout twoFrameLayout;
    FrameLayout threeFrameLayout;
    FrameLayout fourFrameLayout;
    FrameLayout fiveFrameLayout;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still lets the root's layout parameters apply.
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);

        oneFrameLayout = (FrameLayout) view.findViewById(R.id.one_frame_layout);
        twoFrameLayout = (FrameLayout) view.findViewById(R.id.two_frame_layout);
        threeFrameLayout = (FrameLayout) view.findViewById(R.id.three_frame_layout);
        fourFrameLayout = (FrameLayout) view.findViewById(R.id.four_frame_layout);
        fiveFrameLayout = (FrameLayout) view.findViewById(R.id.five_frame_layout);

        oneFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the map fragment the manager still holds under the "MapFragment" tag, the
                // same tag given to replace below; a new one is built only when none is found.
                MapFragment mapFragment = ((MapFragment) getFragmentManager().findFragmentByTag("MapFragment"));
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                }

                // The callback runs when the map is ready, which for a new fragment happens only
                // after it has been added and has created its view; registering it before the
                // commit means that ready event is not missed.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        // Camera target and marker use the same coordinate pair, so the marker
                        // sits in the middle of the map. Zoom 18 is a close, street-level view,
                        // and moveCamera jumps there without animating.
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(52.5088607, 13.3770553))
                                .zoom(18)
                                .build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        googleMap.moveCamera(cameraUpdate);
                        MarkerOptions marker = new MarkerOptions();
                        marker.position(new LatLng(52.5088607, 13.3770553));
                        googleMap.addMarker(marker);
                    }
                });

                // replace swaps this fragment's view out of R.id.container, and
                // addToBackStack(null) lets Back undo that. commit only schedules the change, so
                // setMapToolBar runs before the map is actually shown.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, mapFragment, "MapFragment")
                        .addToBackStack(null)
                        .commit();
                ((MainActivity) getActivity()).setMapToolBar();
            }
        });

        twoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog_content view is inflated on every tap, with no parent, because a
                // view can belong to only one dialog at a time; the four dialog handlers differ
                // only in title, number and email.
                View content = inflater.inflate(R.layout.dialog_content, null, false);
                TextView tel = (TextView) content.findViewById(R.id.tel_text_view);
                TextView email = (TextView) content.findViewById(R.id.email_text_view);

                tel.setText("+49(30) 555 000 10");
                email.setText("info@station.example");

                // customView's second argument false keeps the content out of a scroll wrapper;
                // the single positive button carries the cancel label and only dismisses the
                // dialog.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.connection_first)
                        .buttonsGravity(GravityEnum.CENTER)
                        .customView(content, false)
                        .positiveText(R.string.cancel)
                        .positiveColorRes(R.color.text_button_gray_color)
                        .show();
            }
        });

        threeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = inflater.inflate(R.layout.dialog_content, null, false);
                TextView tel = (TextView) content.findViewById(R.id.tel_text_view);
                TextView email = (TextView) content.findViewById(R.id.email_text_view);

                tel.setText("+49(30) 555 000 610");
                email.setText("redaktion@station.example");

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.connection_second)
                        .buttonsGravity(GravityEnum.CENTER)
                        .customView(content, false)
                        .positiveText(R.string.cancel)
                        .positiveColorRes(R.color.text_button_gray_color)
                        .show();
            }
        });

        fourFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = inflater.inflate(R.layout.dialog_content, null, false);
                TextView tel = (TextView) content.findViewById(R.id.tel_text_view);
                TextView email = (TextView) content.findViewById(R.id.email_text_view);

                tel.setText("+49(30) 555 000 617");
                // GONE rather than INVISIBLE, so the missing email line takes no space and this
                // dialog shows only the number.
                email.setVisibility(View.GONE);

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.connection_third)
                        .buttonsGravity(GravityEnum.CENTER)
                        .customView(content, false)
                        .positiveText(R.string.cancel)
                        .positiveColorRes(R.color.text_button_gray_color)
                        .show();
            }
        });

        fiveFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = inflater.inflate(R.layout.dialog_content, null, false);
                TextView tel = (TextView) content.findViewById(R.id.tel_text_view);
                TextView email = (TextView) content.findViewById(R.id.email_text_view);

                tel.setText("+49(30) 555 000 76");
                email.setText("verkauf@station.example");

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.connection_fourth)
                        .buttonsGravity(GravityEnum.CENTER)
                        .customView(content, false)
                        .positiveText(R.string.cancel)
                        .positiveColorRes(R.color.text_button_gray_color)
                        .show();
            }
        });

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return view;
    }
}
