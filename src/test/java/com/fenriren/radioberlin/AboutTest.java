/*
 * Drives the about tab and the contacts screen under Robolectric, against the server that
 * Launch.start creates for each test. One test checks the eight fact rows, the share dialog and
 * the two view intents it sends. The other opens two contact panels and the map, then backs out,
 * checking the title at every step.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static com.fenriren.radioberlin.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Launch.start makes a new server on every call, so each one is stopped here after its test.
     */
    @After
    public void stopServer() {
        Launch.server.stop();
    }

    /**
     * The click only commits a fragment transaction. Idling the main looper runs it, so the about
     * screen is in place when this returns.
     */
    static MainActivity openAbout() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.about_tab).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void factsAndSharing() throws Exception {
        MainActivity activity = openAbout();
        ListView list = (ListView) activity.findViewById(R.id.recycler_view);
        assertEquals("About", activity.getActionBar().getTitle());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Founded", text(list.getChildAt(0), R.id.left_text_view));
        assertEquals("Since launch", text(list.getChildAt(0), R.id.right_text_view));
        // Selecting the last of the eight rows scrolls the end into view. After idling, the last
        // child is the Version row and the one before it is Frequency.
        list.setSelection(7);
        shadowOf(getMainLooper()).idle();
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Version", text(footer, R.id.left_text_view));
        assertEquals("Frequency", text(list.getChildAt(list.getChildCount() - 2), R.id.left_text_view));

        activity.findViewById(R.id.share_button).performClick();
        // The share button shows an alert dialog whose custom view holds one clickable row per
        // network.
        View content = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        content.findViewById(R.id.twitter_ll).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet opens as a view intent, and its text query parameter carries the share
        // message.
        assertEquals("Listen to the radio with this app", tweet.getData().getQueryParameter("text"));

        // The second network gets the app's store page in its u query parameter.
        content.findViewById(R.id.facebook_ll).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenriren.radioberlin",
                share.getData().getQueryParameter("u"));
    }

    @Test
    public void contactsPanelsAndTheMap() throws Exception {
        MainActivity activity = openAbout();
        activity.findViewById(R.id.contact_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Contacts", activity.getActionBar().getTitle());

        // Each numbered frame opens a dialog for one contact. The fourth has no email, so its
        // email view is gone.
        activity.findViewById(R.id.two_frame_layout).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("General enquiries", dialog.getTitle().toString());
        assertEquals("+49(30) 555 000 10", text(dialog.getView(), R.id.tel_text_view));
        assertEquals("info@station.example", text(dialog.getView(), R.id.email_text_view));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        activity.findViewById(R.id.four_frame_layout).performClick();
        dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("+49(30) 555 000 617", text(dialog.getView(), R.id.tel_text_view));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.email_text_view).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The first frame opens the map sub-screen, not a dialog. Its content is a text view
        // describing the camera and marker, and the test checks that text.
        activity.findViewById(R.id.one_frame_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Map", activity.getActionBar().getTitle());
        String map = ((TextView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getText().toString();
        assertTrue(map, map.contains("Camera 52.5088607,13.3770553 zoom 18.0"));
        assertTrue(map, map.contains("Marker 52.5088607,13.3770553"));

        // The first back pops the map, and the listener restores the contacts title. The second
        // empties the stack, so the remembered About title returns.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Contacts", activity.getActionBar().getTitle());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("About", activity.getActionBar().getTitle());
    }
}
