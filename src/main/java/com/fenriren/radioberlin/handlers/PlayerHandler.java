/*
 * Plays either the live radio stream or a single song URL through one shared MediaPlayer,
 * requesting audio focus before each async preparation and broadcasting intents when preparation
 * starts, finishes, is reset, or a song completes. A stop that arrives while preparing cannot
 * interrupt prepareAsync, so it only sets a cancel flag that onPrepared reads to reset the player
 * instead of starting it. Each play method calls stopPlayer, clears the flag, then resets the
 * player before setting a new data source. Radio state is written to MainActivity.playerState and
 * pushed to the service through updatePlayer.
 */
package com.fenriren.radioberlin.handlers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.service.PlayerService;

import java.io.IOException;

/**
 * Drives one MediaPlayer for both the live radio stream and single songs, and implements the
 * prepared callback so playback starts only once async preparation finishes, and the error
 * callback so a stream or song that fails is stopped.
 */
public class PlayerHandler implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public final static String SINGLE_SONG_ON_COMPLETION = "SINGLE_SONG_ON_COMPLETION111";
    /**
     * Set by stopPlayer when nothing is playing and by onError. onPrepared reads it to choose
     * between reset and start, and each play method clears it before preparing.
     */
    private boolean mCancelPrepare = false;
    private MediaPlayer mediaPlayer;
    private PlayerService service;
    /**
     * Holds the POSITION extra of the last single-song intent, or -1 when the extra is missing or
     * no song was requested.
     */
    private int position = -1;
    private Context context;
    /**
     * True from prepareAsync until onPrepared, so playOrStop cancels the pending preparation
     * instead of toggling pause.
     */
    private boolean isPreparing = false;
    AudioManager.OnAudioFocusChangeListener afChangeListener;

    public PlayerHandler(Context context, PlayerService service) {
        this.context = context;
        this.service = service;
        mediaPlayer = new MediaPlayer();

        afChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        Log.i("FFFFF", "onAudioFocusChange: allll " + focusChange);
                        // Permanent loss stops playback and marks the radio stopped. Transient
                        // loss is only logged and does not pause the player.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
                            PlayerHandler.this.stopPlayer();
                            service.updatePlayer();
                            Log.i("FFFFFFFF", "onAudioFocusChange: AUDIOFOCUS_LOSS");
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            Log.i("FFFFFFFF", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");

                        }
                    }
                }
        ;
    }

    public void playStreamRadio() throws IOException {
        // Stopping first and then clearing the flag matters: when nothing is playing, stopPlayer
        // sets mCancelPrepare, and leaving it set would make the coming onPrepared discard the new
        // stream.
        stopPlayer();
        mCancelPrepare = false;
        mediaPlayer.reset();
        mediaPlayer.setDataSource("http://radio-stream.example:8000/stream_32.mp3");
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The stream is no single song: a song's completion listener must not report its end.
        mediaPlayer.setOnCompletionListener(null);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // If focus is denied, the player stays reset with its source set but unprepared, and the
        // state is left unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i("FFFFFF", "playStreamRadio: focus granted");
            mediaPlayer.prepareAsync();
            Intent i1 = new Intent();
            i1.setAction("ACTION_PREPARE_ASYNC_START");
            context.sendBroadcast(i1);
            isPreparing = true;
            // The state reads RADIO_PLAYING as soon as preparation begins, before any audio is
            // heard.
            MainActivity.playerState = MainActivity.PlayerState.RADIO_PLAYING;
            service.updatePlayer();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("ooo", "isPreparing = " + isPreparing + ", mCancelPreparing = " + mCancelPrepare + ", playerState = " + MainActivity.playerState.toString() + ", mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
        isPreparing = false;
        Intent i1 = new Intent();
        i1.setAction("ACTION_PREPARE_ASYNC_ON_PREPARED");
        context.sendBroadcast(i1);
        // A cancelled preparation is finished here rather than in stopPlayer, because MediaPlayer
        // only reaches a state it can reset once preparation completes.
        if (mCancelPrepare) {
            mediaPlayer.reset();
            mCancelPrepare = false;
            MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
            service.updatePlayer();
            Intent intent1 = new Intent();
            intent1.setAction("RESET");
            context.sendBroadcast(intent1);
        } else {
            mediaPlayer.start();
            service.updatePlayer();
        }
    }

    /**
     * A failure while preparing or playing ends like a stop during preparation: the player is
     * reset, the state is RADIO_STOPPED and listeners get a RESET broadcast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mCancelPrepare = true;
        onPrepared(mp);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    public void stopPlayer() {
        // When nothing is playing, for example during preparation or while paused, this only flags
        // a cancel that takes effect at the next onPrepared.
        if (mediaPlayer.isPlaying()) {
            getMediaPlayer().stop();
            service.updatePlayer();
        } else {
            cancelPrepare();
        }
    }

    public void cancelPrepare() {
        mCancelPrepare = true;
    }

    public void playStreamSingleSong(Intent intent) throws IOException {

        position = intent.getIntExtra("POSITION", -1);
        String url = intent.getStringExtra("URL_SINGLE_SONG");
        stopPlayer();

        mCancelPrepare = false;

        mediaPlayer.reset();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i("ffff", "onCompletion()!!!!!!!!!!!!!!!");
                    Intent i1 = new Intent();
                    i1.setAction(SINGLE_SONG_ON_COMPLETION);
                    context.sendBroadcast(i1);
                }
            });

            Intent i = new Intent();
            i.setAction("ACTION_PREPARE_ASYNC_START");
            context.sendBroadcast(i);
            isPreparing = true;
        }
    }

    public void playOrStop(NotificationHandler notificationHandler) {
        Log.i("ooo1", "3 position = " + position + ", isPreparing = " + isPreparing + ", playerState = " + MainActivity.playerState.toString());
        // During preparation the toggle cancels, because pause and start are not valid until the
        // player is prepared.
        if (isPreparing) {
            stopPlayer();
        } else {
            boolean state;
            if (mediaPlayer.isPlaying()) {
                MainActivity.playerState = MainActivity.PlayerState.SINGLE_SONG_PAUSED;
                mediaPlayer.pause();
                state = false;
                // Passing false leaves the foreground state but keeps the notification visible, so
                // the user can still resume from it.
                service.stopForeground(false);
                notificationHandler.setNotificationPlayer(true);
            } else {
                MainActivity.playerState = MainActivity.PlayerState.SINGLE_SONG_PLAYING;
                mediaPlayer.start();
                state = true;
                notificationHandler.setNotificationPlayer(true);
            }
            notificationHandler.updateNotificationView();
            // state is true after a resume and false after a pause, telling the notification which
            // control to show.
            notificationHandler.changeNotificationDetails(context.getResources().getString(R.string.name_radio_noti), context.getResources().getString(R.string._97_2_fm), state);
        }
    }


    /**
     * Callers act on the same instance this class prepares, so a stop made through it bypasses the
     * cancel flag.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
