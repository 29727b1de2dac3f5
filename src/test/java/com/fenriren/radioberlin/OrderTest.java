/*
 * Robolectric tests of the order tab. They cover the song request form, which posts to
 * Launch.server, and the call, SMS and email buttons. Results are read from started intents and
 * from the latest alert dialog. Form sends report back after the click returns, so waitForDialog
 * polls; checks that answer at once read dialogMessage() directly. The second test also switches
 * the device qualifiers to a tablet width partway through.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static com.fenriren.radioberlin.EventsTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @After
    public void stopServer() {
        Launch.server.stop();
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText, and the call throws
     * NullPointerException if the id is absent from the current layout.
     */
    static void fill(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls through Launch.waitFor until the latest dialog shows exactly this text. It then
     * asserts again so that a failure reports both the expected and the actual message.
     */
    static void waitForDialog(final String message) throws Exception {
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(dialogMessage());
            }
        });
        assertEquals(message, dialogMessage());
    }

    @Test
    public void requestFormReachesTheServer() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.order_tab).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.app_order_button).performClick();
        shadowOf(getMainLooper()).idle();
        // Opening the form replaces the action bar title and shows the up arrow.
        // DISPLAY_HOME_AS_UP is checked as a bit of the display options.
        assertEquals("Song request", activity.getActionBar().getTitle());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        fill(activity, R.id.song_edit_text, "Paper Boats");
        fill(activity, R.id.artist_edit_text, "The Harbour Band");
        fill(activity, R.id.name_edit_text, "Mia");
        // Email is still empty. The send must be refused at once with a dialog, and no order may
        // reach the server.
        activity.findViewById(R.id.send_button).performClick();
        assertEquals("Please fill in all required fields.", dialogMessage());
        assertTrue(Launch.server.getOrders().isEmpty());

        fill(activity, R.id.email_edit_text, "mia@example.org");
        activity.findViewById(R.id.send_button).performClick();
        waitForDialog("Your request has been sent.");
        // The server records each order as a map. songName, songAuthor and userMail must carry the
        // form fields.
        Map<String, String> order = Launch.server.getOrders().get(0);
        assertEquals("Paper Boats", order.get("songName"));
        assertEquals("The Harbour Band", order.get("songAuthor"));
        assertEquals("mia@example.org", order.get("userMail"));

        // The same form sent to a stopped server must report a connection problem instead of
        // success.
        Launch.server.stop();
        activity.findViewById(R.id.send_button).performClick();
        waitForDialog("The request could not be sent. Please check your connection.");

        // Back is pressed right after a send with no wait. Launch.settle() lets outstanding work
        // finish, and the title must then be back to Order.
        activity.findViewById(R.id.send_button).performClick();
        activity.onBackPressed();
        Launch.settle();
        assertEquals("Order", activity.getActionBar().getTitle());
    }

    @Test
    public void callSmsAndEmailOnAPhoneAndOnATablet() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.order_tab).performClick();
        shadowOf(getMainLooper()).idle();

        activity.findViewById(R.id.call_order_button).performClick();
        // The call button opens the dialer with the number already filled in. It does not place
        // the call.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+49 30 555000617", call.getDataString());

        activity.findViewById(R.id.sms_order_button).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+49 160 5550000", sms.getDataString());
        assertEquals("I would like to request a song:", sms.getStringExtra("sms_body"));

        // No app answers a message/rfc822 send yet, so the email button shows a dialog instead of
        // starting anything.
        activity.findViewById(R.id.email_order_button).performClick();
        assertEquals("Set up an email account on this device to send a request.", dialogMessage());

        Intent email = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registers a mail app for exactly this intent. The button then starts a chooser whose
        // wrapped intent carries the address and the subject.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(email, mailApp);
        activity.findViewById(R.id.email_order_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dj@station.example", message.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Song request", message.getStringExtra(Intent.EXTRA_SUBJECT));

        // +sw600dp gives a smallest width of 600dp. From then on, call and SMS must answer with
        // dialogs rather than intents.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        activity.findViewById(R.id.call_order_button).performClick();
        assertEquals("Calls cannot be made from this device.", dialogMessage());
        activity.findViewById(R.id.sms_order_button).performClick();
        assertEquals("Text messages cannot be sent from this device.", dialogMessage());
    }
}
