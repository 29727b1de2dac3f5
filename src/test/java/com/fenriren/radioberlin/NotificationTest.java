/*
 * Robolectric tests that drive the player through broadcasts and through the pending intents on
 * its notification. After each step they check the notification's text and actions, the service's
 * foreground state, the player and the static MainActivity.playerState. Every step ends by
 * advancing the main looper so that the queued receiver and service work runs before the asserts.
 * Each test begins with Launch.start(), and the @After hook stops Launch.server.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.fenriren.radioberlin.handlers.NotificationHandler;
import com.fenriren.radioberlin.service.PlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @After
    public void stopServer() {
        // Runs after every test, pass or fail. Unlike TopTest, there is no null check, so
        // Launch.server must be set by then.
        Launch.server.stop();
    }

    /**
     * Reads what was posted under NotificationHandler.NOTIFICATION_ID from the shadow manager. The
     * result is null once the notification is cancelled, which the delete step of the first test
     * relies on.
     */
    static Notification notification() {
        NotificationManager manager = (NotificationManager) Launch.service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    /**
     * Fires the intent, then moves the simulated clock one second so that the delivery and any
     * delayed work it queues finish before the caller asserts.
     */
    static void send(PendingIntent intent) throws Exception {
        intent.send();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A plain idle() leaves the stream preparing (see RadioTest), so the clock moves a full second
     * to reach playback.
     */
    static void playRadio(MainActivity activity) {
        activity.sendBroadcast(new Intent("ACTION_PLAY_STREAM_RADIO12"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The state is set by the test before the broadcast rather than left to the receiver. The name
     * joined by " - " reappears split in the notification: title "Lena Vogt", text "Spree Side".
     */
    static void playSong(MainActivity activity) {
        Intent intent = new Intent("ACTION_PLAY_STREAM_SINGLE_SONG12");
        intent.putExtra("URL_SINGLE_SONG", "http://songs.station.example/spree_side.mp3");
        intent.putExtra("POSITION", 4);
        intent.putExtra("songName", "Lena Vogt - Spree Side");
        MainActivity.playerState = MainActivity.PlayerState.SINGLE_SONG_PLAYING;
        activity.sendBroadcast(intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void notificationFollowsThePlayerAndAnswersItsIntents() throws Exception {
        MainActivity activity = Launch.start();
        playRadio(activity);
        Notification playing = notification();
        assertEquals("Radio", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("97.2 FM", playing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // actions[0] is the toggle. Its label follows the player: Pause while playing, Play once
        // stopped or paused.
        assertEquals("Pause", playing.actions[0].title);
        assertEquals(NotificationHandler.NOTIFICATION_ID, shadowOf(Launch.service).getLastForegroundNotificationId());
        assertFalse(shadowOf(Launch.service).isForegroundStopped());

        // Pressing the toggle while the radio plays stops it and also takes the service out of the
        // foreground.
        send(playing.actions[0].actionIntent);
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);
        Notification stopped = notification();
        assertEquals("Play", stopped.actions[0].title);
        assertTrue(shadowOf(Launch.service).isForegroundStopped());

        send(stopped.actions[0].actionIntent);
        assertTrue(Launch.player.isPlaying());

        // Switching to a song rebuilds the notification from the song name. The toggle now pauses
        // (SINGLE_SONG_PAUSED) rather than stops, and pressing it again resumes.
        playSong(activity);
        Notification song = notification();
        assertEquals("Lena Vogt", song.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spree Side", song.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        send(song.actions[0].actionIntent);
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);
        assertEquals("Play", notification().actions[0].title);
        send(notification().actions[0].actionIntent);
        assertTrue(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PLAYING, MainActivity.playerState);

        // The content intent opens MainActivity. The launch is recorded on the service's shadow,
        // not the activity's.
        send(notification().contentIntent);
        Intent open = shadowOf(Launch.service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Dismissing the notification stops playback and leaves nothing posted, so notification()
        // returns null.
        send(notification().deleteIntent);
        assertFalse(Launch.player.isPlaying());
        assertNull(notification());
    }

    @Test
    public void noisyOutputAndLostFocusStopThePlayer() throws Exception {
        MainActivity activity = Launch.start();
        playRadio(activity);
        // The noisy-output broadcast stops the radio but only pauses a song. idle() is enough
        // because nothing waits on the clock.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(getMainLooper()).idle();
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);

        playSong(activity);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(getMainLooper()).idle();
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);

        playRadio(activity);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Calls the focus listener from the app's last focus request directly, as the system would
        // on a permanent loss.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(getMainLooper()).idle();
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.RADIO_STOPPED, MainActivity.playerState);
    }

    @Test
    public void aServiceStartedAgainAnswersEachIntentOnceAndNoneOnceDestroyed() throws Exception {
        MainActivity activity = Launch.start();
        // A second start command, with start id 2, must not make the service answer one broadcast
        // twice. The single pause below must still leave the song paused.
        Launch.service.onStartCommand(new Intent(activity, PlayerService.class), 0, 2);
        playSong(activity);
        activity.sendBroadcast(new Intent("ACTION_PAUSE_SONG12"));
        shadowOf(getMainLooper()).idle();
        assertFalse(Launch.player.isPlaying());
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);

        // After onDestroy, a radio broadcast must change nothing, so the state stays
        // SINGLE_SONG_PAUSED.
        Launch.service.onDestroy();
        activity.sendBroadcast(new Intent("ACTION_PLAY_STREAM_RADIO12"));
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.PlayerState.SINGLE_SONG_PAUSED, MainActivity.playerState);
    }
}
