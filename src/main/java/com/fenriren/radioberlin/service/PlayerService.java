/*
 * Runs as a started service that holds the app's player and its notification, and takes commands
 * only by broadcast. The first start builds a PlayerHandler, registers one receiver for the seven
 * action strings below plus the audio-becoming-noisy broadcast, and creates the
 * NotificationHandler. Most received actions drive the PlayerHandler, update the shared
 * MainActivity.playerState where needed, and end with updatePlayer. updatePlayer broadcasts the
 * playing flag and position, then refreshes the notification from the stored artist and song
 * names. Binding is refused. Destroying the service unregisters the receiver and stops and
 * releases the media player.
 */
package com.fenriren.radioberlin.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.handlers.NotificationHandler;
import com.fenriren.radioberlin.handlers.PlayerHandler;

import java.io.IOException;

public class PlayerService extends Service {

    private PlayerHandler playerHandler;
    private Context context;
    /**
     * Senders must use these exact strings, since handleBroadcastReceived switches on them.
     */
    public static final String ACTION_PLAY_STREAM_RADIO = "ACTION_PLAY_STREAM_RADIO12";
    public static final String ACTION_PLAY_STREAM_SINGLE_SONG = "ACTION_PLAY_STREAM_SINGLE_SONG12";
    public static final String ACTION_NOTI_CLICK = "ACTION_NOTI_CLICK12";
    public static final String ACTION_NOTI_REMOVE = "ACTION_NOTI_REMOVE12";
    public static final String ACTION_STOP_RADIO = "ACTION_STOP_RADIO111";
    public static final String ACTION_PAUSE_SONG = "ACTION_PAUSE_SONG12";
    public static final String ACTION_GET_SONG = "ACTION_GET_SONG1111";
    private NotificationHandler notificationHandler;
    /**
     * Shown by updateNotificationPlayer. Radio start, stop and the noisy stop clear songName,
     * while artistName changes only on a single-song start.
     */
    private String songName = null;
    private String artistName = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is driven only by start commands and
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Relies on onStartCommand having run, since that is where the receiver is registered and
        // playerHandler is created.
        unregisterReceiver(playerServiceBroadcastReceiver);
        MediaPlayer mp = playerHandler.getMediaPlayer();
        if(mp != null){
            mp.stop();
            mp.release();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "onStartCommand");

        context = this;

        // playerHandler doubles as the set-up flag: it is null only before the first start.
        if (playerHandler == null) {
            playerHandler = new PlayerHandler(context, this);
        } else {
            // Started again (MainActivity starts it whenever it is created): the receiver and the
            // notification are already set up.
            return START_NOT_STICKY;
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY_STREAM_RADIO);
        intentFilter.addAction(ACTION_PLAY_STREAM_SINGLE_SONG);
        intentFilter.addAction(ACTION_NOTI_CLICK);
        intentFilter.addAction(ACTION_NOTI_REMOVE);
        intentFilter.addAction(ACTION_PAUSE_SONG);
        intentFilter.addAction(ACTION_STOP_RADIO);
        intentFilter.addAction(ACTION_GET_SONG);
        // Headphone unplugging arrives here and is handled next to the app's own actions.
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(playerServiceBroadcastReceiver, intentFilter);

        notificationHandler = new NotificationHandler(context, this);

        // With START_NOT_STICKY, a service killed by the system is not restarted until something
        // starts it again.
        return START_NOT_STICKY;
    }

    private BroadcastReceiver playerServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleBroadcastReceived(context, intent);
            } catch (IOException e) {
                e.printStackTrace();
                playerHandler.onError(playerHandler.getMediaPlayer(), MediaPlayer.MEDIA_ERROR_IO, 0);
                Toast.makeText(PlayerService.this, R.string.alert_play_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void handleBroadcastReceived(Context context, Intent intent) throws IOException {

        switch (intent.getAction()) {

            case ACTION_PLAY_STREAM_RADIO:

                playerHandler.playStreamRadio();
                // The position is set after playback starts; a missing POSITION extra gives -1.
                playerHandler.setPosition(intent.getIntExtra("POSITION", -1));
                songName = null;
                notificationHandler.setNotificationPlayer(true);
                updatePlayer();
                break;

            case ACTION_PLAY_STREAM_SINGLE_SONG:
                playerHandler.playStreamSingleSong(intent);
                // The extra is expected as "Artist - Title": splitting on " - " gives artist
                // "Artist" and song "Title". For "A - B - C", only "B" becomes the song.
                String fullName = intent.getStringExtra("songName");
                if (fullName != null) {
                    String[] parts = fullName.split(" - ");
                    songName = parts[1];
                    artistName = parts[0];
                } else {
                    songName = null;
                    artistName = null;
                }
                updatePlayer();
                break;

            case ACTION_PAUSE_SONG:
                playerHandler.playOrStop(notificationHandler);
                updatePlayer();
                break;

            case ACTION_NOTI_CLICK:

                Intent i = new Intent();
                i.setClass(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case ACTION_STOP_RADIO:
                playerHandler.stopPlayer();
                MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
                songName = null;
                notificationHandler.setNotificationPlayer(true);
                updatePlayer();
                break;

            case ACTION_NOTI_REMOVE:
                notificationHandler.setNotificationActive(false);
                MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
                playerHandler.stopPlayer();
                updatePlayer();
                // The cancel comes after updatePlayer, whose notification refresh runs on the
                // just-deactivated notification, so removal is the last step.
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(NotificationHandler.NOTIFICATION_ID);
                break;

            case ACTION_GET_SONG:
                updatePlayer();
                break;

            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:

                // The radio is stopped outright, while a playing single song goes through
                // playOrStop. Once the first branch sets RADIO_STOPPED, the second check is false,
                // so at most one branch runs.
                if (MainActivity.playerState == MainActivity.PlayerState.RADIO_PLAYING) {
                    playerHandler.stopPlayer();
                    MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
                    songName = null;
                    notificationHandler.setNotificationPlayer(true);
                    updatePlayer();
                }
                if (MainActivity.playerState == MainActivity.PlayerState.SINGLE_SONG_PLAYING) {
                    playerHandler.playOrStop(notificationHandler);
                    updatePlayer();

                }
                break;
        }
    }

    public void updatePlayer(){
        // Listeners must register for the exact action string "ACTION_RECIEVE_SONG"; the extras
        // are running and POSITION.
        Intent i = new Intent();
        i.setAction("ACTION_RECIEVE_SONG");
        // running is read from the MediaPlayer itself, whereas the notification's running state
        // comes from MainActivity.playerState.
        i.putExtra("running",  playerHandler.getMediaPlayer().isPlaying());
        i.putExtra("POSITION", playerHandler.getPosition());
        Log.i("mmm", "updatePlayer() " + playerHandler.getMediaPlayer().isPlaying());
        sendBroadcast(i);
        updateNotificationPlayer();
    }

    private void updateNotificationPlayer() {
        // An inactive notification is set up again before its details change; running is true for
        // either radio or single-song playing.
        if (!notificationHandler.isNotificationActive())
            notificationHandler.setNotificationPlayer(true);
        boolean running = (MainActivity.playerState == MainActivity.PlayerState.RADIO_PLAYING || MainActivity.playerState == MainActivity.PlayerState.SINGLE_SONG_PLAYING);
        notificationHandler.changeNotificationDetails(artistName, songName, running);
    }

}
