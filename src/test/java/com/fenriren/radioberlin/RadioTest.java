/*
 * Robolectric tests of the main play button, the volume bar and the stream player behind them.
 * Input goes in as raw touch or key events, or as broadcasts. Each check then reads the shadow
 * MediaPlayer's data source and state, the button's flags and MainActivity.playerState. idle()
 * alone leaves a stream preparing, and idleFor one second lets it start playing. The stream
 * failure test uses the shadow's error hook to show that the button and state reset and that the
 * next tap starts again.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.fenriren.radioberlin.view.PlayPauseButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @After
    public void stopServer() {
        Launch.server.stop();
    }

    /**
     * Sends one event at x and half the view's height, then drains the looper. A button tap is a
     * lone ACTION_DOWN, while the seek bar gets DOWN and then UP.
     */
    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playThenStopTheStream() throws Exception {
        MainActivity activity = Launch.start();
        PlayPauseButton button = (PlayPauseButton) activity.findViewById(R.id.main_play_pause_button);

        // One down press on the button starts the stream. The data source is set at once, but
        // playback and isPlayed are true only after the clock moves a second.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        assertEquals(DataSource.toDataSource("http://radio-stream.example:8000/stream_32.mp3"),
                shadowOf(Launch.player).getDataSource());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launch.player.isPlaying());
        assertTrue(button.isPlayed());
        // getMusicPrepared is true while the stream prepares (see the next test) and false once it
        // plays.
        assertFalse(button.getMusicPrepared());
        assertEquals(MainActivity.PlayerState.RADIO_PLAYING, MainActivity.playerState);

        touch(button, MotionEvent.ACTION_DOWN, 10);
        assertFalse(Launch.player.isPlaying());
        assertFalse(button.isPlayed());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);
    }

    @Test
    public void stopWhilePreparingCancelsTheStream() throws Exception {
        MainActivity activity = Launch.start();
        PlayPauseButton button = (PlayPauseButton) activity.findViewById(R.id.main_play_pause_button);
        activity.sendBroadcast(new Intent("ACTION_PLAY_STREAM_RADIO12"));
        shadowOf(getMainLooper()).idle();
        // After a broadcast and idle() with no clock change, the shadow player is still PREPARING.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(Launch.player).getState());
        assertTrue(button.getMusicPrepared());

        // Stopping while preparing must return the player to IDLE and send a RESET broadcast at
        // some point.
        activity.sendBroadcast(new Intent("ACTION_STOP_RADIO111"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Launch.player).getState());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);
        boolean reset = false;
        // Scans every broadcast the application sent during the test. Any one with action RESET is
        // enough.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            reset |= "RESET".equals(intent.getAction());
        }
        assertTrue(reset);
    }

    @Test
    public void volumeBarFollowsTheMusicStream() throws Exception {
        MainActivity activity = Launch.start();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.volume_seek_bar);
        // The bar's range is the music stream's 0 to max, and its progress starts at the current
        // stream volume.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, seekBar.getMax());
        assertEquals(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), seekBar.getProgress());

        // A press and release at the middle sets the volume to whatever progress the bar took.
        // Only their agreement is checked, not a value.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f);
        int dragged = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(seekBar.getProgress(), dragged);

        // One volume-up key sent to the bar raises the stream by exactly one step, and the bar's
        // progress follows.
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(dragged + 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(dragged + 1, seekBar.getProgress());
    }

    @Test
    public void aStreamThatFailsToPrepareStopsAndStartsAgainOnTheNextTap() throws Exception {
        MainActivity activity = Launch.start();
        PlayPauseButton button = (PlayPauseButton) activity.findViewById(R.id.main_play_pause_button);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // Simulates an I/O error during preparation. The button must show stopped and the state
        // must read RADIO_STOPPED.
        shadowOf(Launch.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(getMainLooper()).idle();
        assertFalse(button.isPlayed());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);

        // The next tap prepares again from scratch and plays after one simulated second.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launch.player.isPlaying());
        assertTrue(button.isPlayed());
    }
}
