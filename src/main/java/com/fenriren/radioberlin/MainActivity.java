/*
 * Runs the app's single screen. onCreate starts PlayerService, wires the five tab buttons to one
 * listener and opens the radio tab on a fresh start. A tab switch clears the back stack and
 * replaces the container's fragment, while sub-screens sit on the back stack and set the toolbar
 * through the public setters. A back-stack listener brings the tab's title back once the stack is
 * empty, so showTab must record tabTitle before any sub-screen opens. NotificationHandler reads
 * the static playerState to choose its action button.
 */
package com.fenriren.radioberlin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.fenriren.radioberlin.fragments.AboutFragment;
import com.fenriren.radioberlin.fragments.ContactFragment;
import com.fenriren.radioberlin.fragments.EventFragment;
import com.fenriren.radioberlin.fragments.OrderFragment;
import com.fenriren.radioberlin.fragments.RadioFragment;
import com.fenriren.radioberlin.fragments.TopFragment;
import com.fenriren.radioberlin.service.PlayerService;

/**
 * Hosts the five tabs and their sub-screens in one container, and keeps the player state that the
 * fragments, the service and the notification share.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The four playback states: the live stream running or stopped, and a single chart song
     * playing or paused.
     */
    public enum PlayerState { RADIO_PLAYING, RADIO_STOPPED, SINGLE_SONG_PLAYING, SINGLE_SONG_PAUSED }

    /**
     * Static, so it does not depend on an activity instance and NotificationHandler reads it with
     * no reference. It starts as stopped, and nothing in this class assigns it afterwards.
     */
    public static PlayerState playerState = PlayerState.RADIO_STOPPED;

    /**
     * The title of the tab on screen, shown again when back returns to it.
     */
    private int tabTitle = R.string.title_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Started rather than bound, so the player's lifetime does not follow this activity. It is
        // started again on every onCreate, including after a configuration change.
        startService(new Intent(this, PlayerService.class));

        findViewById(R.id.radio_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.top_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.events_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.order_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.about_tab).setOnClickListener(tabClickListener);

        // Runs after each push or pop. An empty stack means a tab's own screen is back, so its
        // remembered title returns with no up arrow. A ContactFragment uncovered on top gets the
        // contacts toolbar again, because the screen that was above it had changed the title.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    setToolbar(tabTitle, false);
                } else if (getFragmentManager().findFragmentById(R.id.container) instanceof ContactFragment) {
                    setContactToolbar();
                }
            }
        });

        // Only on a fresh start. After a configuration change the fragment manager restores the
        // shown fragment itself, and a new RadioFragment would replace it.
        if (savedInstanceState == null) {
            showTab(new RadioFragment(), R.string.title_radio);
        }
    }

    /**
     * One listener serves all five tabs and dispatches on the clicked view's id. An id that is not
     * listed does nothing.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.radio_tab:
                    showTab(new RadioFragment(), R.string.title_radio);
                    break;
                case R.id.top_tab:
                    showTab(new TopFragment(), R.string.title_top);
                    break;
                case R.id.events_tab:
                    showTab(new EventFragment(), R.string.title_events);
                    break;
                case R.id.order_tab:
                    showTab(new OrderFragment(), R.string.title_order);
                    break;
                case R.id.about_tab:
                    showTab(new AboutFragment(), R.string.title_about);
                    break;
            }
        }
    };

    /**
     * Passing a null name with the inclusive flag pops every entry at once, so a tab always starts
     * from its own screen. The replace is not added to the back stack, which is why back on a tab
     * screen leaves the app. Example: on Order, then song request, then a tap on the Radio tab,
     * the request screen is popped and only RadioFragment remains, with a count of 0.
     */
    private void showTab(Fragment fragment, int titleId) {
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        tabTitle = titleId;
        setToolbar(titleId, false);
    }

    /**
     * up shows the home arrow. Tab screens pass false and sub-screens pass true, and a tap on the
     * arrow reaches onOptionsItemSelected.
     */
    private void setToolbar(int titleId, boolean up) {
        getSupportActionBar().setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(up);
    }

    public void setRadioToolbar() {
        setToolbar(R.string.title_radio, false);
    }

    public void setTopToolbar() {
        setToolbar(R.string.title_top, false);
    }

    public void setContactToolbar() {
        setToolbar(R.string.title_contact, true);
    }

    public void setMapToolBar() {
        setToolbar(R.string.title_map, true);
    }

    public void setAppOrderSongToolbar() {
        setToolbar(R.string.request_post, true);
    }

    public void setPostCommentToolbar() {
        setToolbar(R.string.title_post_comment, true);
    }

    /**
     * Back returns to the screen before while there is one; on a tab's screen it leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts exactly like the back button: it pops one sub-screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
