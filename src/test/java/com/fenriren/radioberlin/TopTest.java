/*
 * Robolectric tests of the chart tab and of TopAdapter on its own. The first test loads rows from
 * Launch.server, pulls the list to refresh, then plays, pauses, switches and lets a song run out.
 * It reads the player, MainActivity.playerState and each row's play button. The second test wires
 * the adapter into a RecyclerView on a bare Activity and records listener calls through Taps. The
 * third points the API at a path the server lacks and expects a failure toast.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static com.fenriren.radioberlin.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriren.radioberlin.adapters.TopAdapter;
import com.fenriren.radioberlin.fragments.TopFragment;
import com.fenriren.radioberlin.model.ChartSong;
import com.fenriren.radioberlin.view.PlayPauseButtonMiniItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TopTest {

    @After
    public void stopServer() {
        // adapterTapRulesAndCompletion never calls Launch.start, so stop is skipped while the
        // field is null. It is reset to null afterwards, so a test that never sets it skips the
        // stop here as well.
        if (Launch.server != null) {
            Launch.server.stop();
            Launch.server = null;
        }
    }

    /**
     * Reads the row's mini button. The cast throws if imagePlay is missing from the row.
     */
    static boolean played(View row) {
        return ((PlayPauseButtonMiniItem) row.findViewById(R.id.imagePlay)).isPlayed();
    }

    /**
     * One down, move and up at x 50, 50 ms apart. With 20 to 300 the move is 280 pixels, which the
     * stub SwipeRefreshLayout must count as a pull past its refresh distance.
     */
    static void pull(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    @Test
    public void chartLoadsRefreshesAndItsSongsPlayPauseAndEnd() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.top_tab).performClick();
        // Waits until the list shows 5 rows. Child 1 is the second chart entry, whose position
        // text is "2".
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view, 5);
        assertEquals("2", text(list.getChildAt(1), R.id.position_text_view));
        assertEquals("The Harbour Band - Paper Boats", text(list.getChildAt(1), R.id.name_text_view));

        ViewGroup swipe = (ViewGroup) activity.findViewById(R.id.swipe_refresh_layout);
        // Child 1 is the spinner, which the stub adds after the inflated list.
        final View spinner = swipe.getChildAt(1);
        pull(swipe, 20, 300);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Waits until the refresh completes and the spinner is hidden again.
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, spinner.getVisibility());

        // A tap on a row plays that song's URL. A second tap on the same row pauses it and clears
        // the row's button.
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DataSource.toDataSource("http://songs.station.example/paper_boats.mp3"),
                shadowOf(Launch.player).getDataSource());
        assertTrue(Launch.player.isPlaying());
        assertTrue(played(list.getChildAt(1)));

        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);
        assertFalse(played(list.getChildAt(1)));

        // Tapping another row switches the player to that song's URL and marks that row.
        list.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DataSource.toDataSource("http://songs.station.example/open_windows.mp3"),
                shadowOf(Launch.player).getDataSource());
        assertTrue(played(list.getChildAt(2)));
        // Three simulated minutes end the song. The player stops, the row's button resets and the
        // state reads paused.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertFalse(Launch.player.isPlaying());
        assertFalse(played(list.getChildAt(2)));
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);
    }

    /**
     * Records listener calls as strings so that a whole sequence can be checked in one comparison.
     */
    static class Taps implements TopFragment.OnSelectedListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPlay(int position) {
            calls.add("play " + position);
        }

        @Override
        public void onPlayPause(int position) {
            calls.add("pause " + position);
        }
    }

    @Test
    public void adapterTapRulesAndCompletion() {
        // A bare Activity with no Launch.start, so the adapter is tested without the app or the
        // server.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        List<ChartSong> songs = new Gson().fromJson("[{name:'A - One',position:1},{name:'B - Two',position:2}]",
                new TypeToken<List<ChartSong>>() { }.getType());
        Taps taps = new Taps();
        TopAdapter adapter = new TopAdapter(songs, taps, activity);
        RecyclerView list = new RecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();

        // The first tap highlights the row's name in the orange text colour and marks only that
        // row's button.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.name_text_view);
        assertEquals(activity.getResources().getColor(R.color.text_button_orange_color), name.getCurrentTextColor());
        assertTrue(played(list.getChildAt(0)));
        assertFalse(played(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        // Traced: the first tap on row 0 gave "play 0"; two taps on the now selected row give
        // "pause 0" each; a tap on row 1 gives "play 1" and makes it the selected row.
        assertEquals("[play 0, pause 0, pause 0, play 1]", taps.calls.toString());
        assertEquals(1, adapter.getSelected());

        // Completion clears the selected row's button but keeps its orange highlight.
        adapter.setSongCompleted();
        shadowOf(getMainLooper()).idle();
        assertFalse(played(list.getChildAt(1)));
        name = (TextView) list.getChildAt(1).findViewById(R.id.name_text_view);
        assertEquals(activity.getResources().getColor(R.color.text_button_orange_color), name.getCurrentTextColor());
    }

    @Test
    public void anErrorStatusFromTheServerIsShownAsAFailedLoad() throws Exception {
        MainActivity activity = Launch.start();
        // Set after Launch.start but before the tab opens, so the chart load goes to a path the
        // test server does not serve.
        System.setProperty("api.url", Launch.server.getUrl() + "missing/");
        activity.findViewById(R.id.top_tab).performClick();
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The error status must be shown with the same toast as a failed connection.
        assertEquals("The list could not be loaded. Please check your connection.", ShadowToast.getTextOfLatestToast());
    }
}
