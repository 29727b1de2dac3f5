/*
 * Offers four ways to send an order beneath a white downward triangle drawn in code. One button
 * replaces the container with an in-app form fragment and keeps this screen on the back stack. The
 * call, SMS and email buttons hand off to other apps through intents. A MaterialDialog is shown
 * instead when the path is not available: for call and SMS on devices Utils.isTablet reports as
 * tablets, and for email when no app can handle a message.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.utils.Utils;

import java.util.List;

public class OrderFragment extends Fragment {

    private Button appOrderButton;
    private Button callOrderButton;
    private Button smsOrderButton;
    private Button emailOrderButton;

    /**
     * Empty public no-argument constructor, which the framework uses when it recreates the
     * fragment.
     */
    public OrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);


        View triangle = view.findViewById(R.id.triangle);

        // white triangle pointing down, filling the view's bounds
        Drawable triangleDrawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The canvas size, not getBounds(), defines the triangle, so it fills whatever
                // area the view draws into; a fresh Paint and Path are built on every draw.
                int width = canvas.getWidth();
                int height = canvas.getHeight();


                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                Path path = new Path();
                // The path runs from the bottom middle to both top corners and back. width / 2 is
                // integer division, so for example a width of 101 puts the point at x 50.
                path.moveTo(width / 2, height);
                path.lineTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width / 2, height);

                canvas.drawPath(path, paint);
            }

            // The alpha and color-filter arguments are ignored, so calling setAlpha or
            // setColorFilter on this drawable changes nothing in how the shape is drawn.
            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
        triangle.setBackground(triangleDrawable);

        appOrderButton = (Button) view.findViewById(R.id.app_order_button);
        appOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the fragment the manager still knows under the tag given to replace
                // below, otherwise builds a new one. Back returns here through addToBackStack, and
                // the toolbar switch runs while the commit is still pending.
                AppOrderSongFragment appOrderSongFragment = ((AppOrderSongFragment) getFragmentManager().findFragmentByTag("AppOrderSongFragment"));
                if (appOrderSongFragment == null) {
                    appOrderSongFragment = new AppOrderSongFragment();
                }

                getFragmentManager().beginTransaction()
                        .replace(R.id.container, appOrderSongFragment, "AppOrderSongFragment")
                        .addToBackStack(null)
                        .commit();
                ((MainActivity) getActivity()).setAppOrderSongToolbar();
            }
        });

        callOrderButton = (Button) view.findViewById(R.id.call_order_button);
        callOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTablet = Utils.isTablet(getActivity());
                if (!isTablet) {
                    String number = "+49 30 555000617";
                    Uri callUri = Uri.parse("tel:" + number);
                    // ACTION_DIAL only opens the dialer with the number filled in and leaves
                    // placing the call to the user, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, callUri);
                    startActivity(callIntent);
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.call_tablet)
                            .positiveText(R.string.continue_dialog_positive)
                            .positiveColorRes(R.color.blue)
                            .show();
                }
            }
        });

        smsOrderButton = (Button) view.findViewById(R.id.sms_order_button);
        smsOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTablet = Utils.isTablet(getActivity());
                if (!isTablet) {
                    // smsto: with ACTION_SENDTO opens a messaging app addressed to that number,
                    // and the sms_body extra prefills the text with the request_email_attached
                    // string.
                    Uri uri = Uri.parse("smsto:" + "+49 160 5550000");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", getResources().getString(R.string.request_email_attached));
                    startActivity(it);
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.sms_tablet)
                            .positiveText(R.string.continue_dialog_positive)
                            .positiveColorRes(R.color.blue)
                            .show();
                }
            }
        });

        emailOrderButton = (Button) view.findViewById(R.id.email_order_button);
        emailOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type limits the share to apps that handle email messages.
                // Recipient, subject and body are prefilled, and the chooser title only appears
                // when a chooser is started.
                ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(getActivity())
                        .setType("message/rfc822")
                        .addEmailTo("dj@station.example")
                        .setSubject(getResources().getString(R.string.request_post))
                        .setText(getResources().getString(R.string.request_email_attached))
                        .setChooserTitle("E-Mail");

                // getIntent returns the plain send intent, not a chooser wrapper, so the query
                // below counts the apps that can actually take the message.
                Intent intent = intentBuilder.getIntent();
                PackageManager manager = getActivity().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

                // An empty match list means no app can handle the message; in that case a dialog
                // explains this instead of opening an empty chooser.
                boolean isIntentSafe = infos.size() > 0;

                if (isIntentSafe) {
                    intentBuilder.startChooser();
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.mail_no_account_title)
                            .content(R.string.mail_no_account_desc)
                            .positiveText(R.string.close)
                            .positiveColorRes(R.color.blue)
                            .show();
                }
            }
        });

        return view;
    }
}
