/*
 * Checks which fragment fills the container, the action bar title and whether the up arrow shows.
 * It does this after launch and after each tab, sub-screen, up and back step.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;

import com.fenriren.radioberlin.fragments.AboutFragment;
import com.fenriren.radioberlin.fragments.AppOrderSongFragment;
import com.fenriren.radioberlin.fragments.EventFragment;
import com.fenriren.radioberlin.fragments.OrderFragment;
import com.fenriren.radioberlin.fragments.RadioFragment;
import com.fenriren.radioberlin.fragments.TopFragment;
import com.fenriren.radioberlin.service.PlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void stopServer() {
        Launch.server.stop();
    }

    /**
     * The up arrow is read from the DISPLAY_HOME_AS_UP bit, the display option that
     * setDisplayHomeAsUpEnabled sets.
     */
    static void assertScreen(MainActivity activity, Class<? extends Fragment> screen, String title, boolean up) {
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(screen, shown.getClass());
        assertEquals(title, activity.getActionBar().getTitle());
        assertEquals(up, (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /**
     * Idling after the click runs the committed fragment transaction before the caller checks the
     * screen.
     */
    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensOnTheRadioScreenAndStartsThePlayer() throws Exception {
        MainActivity activity = Launch.start();
        assertScreen(activity, RadioFragment.class, "Radio", false);
        // Launch.start only peeked at this intent, so it is still the next started service here.
        assertEquals(PlayerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tabsSubScreensUpAndBack() throws Exception {
        MainActivity activity = Launch.start();
        tap(activity, R.id.top_tab);
        assertScreen(activity, TopFragment.class, "Top", false);
        tap(activity, R.id.events_tab);
        assertScreen(activity, EventFragment.class, "Events", false);
        tap(activity, R.id.about_tab);
        assertScreen(activity, AboutFragment.class, "About", false);

        tap(activity, R.id.order_tab);
        tap(activity, R.id.app_order_button);
        assertScreen(activity, AppOrderSongFragment.class, "Song request", true);
        // The home menu item is the up arrow. MainActivity treats it as back, which pops the
        // request screen, and the listener restores the Order title.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
        assertScreen(activity, OrderFragment.class, "Order", false);

        // Tapping a tab from a sub-screen clears the back stack. Back on the radio screen then
        // finishes the activity instead of returning to the request screen.
        tap(activity, R.id.app_order_button);
        tap(activity, R.id.radio_tab);
        assertScreen(activity, RadioFragment.class, "Radio", false);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
