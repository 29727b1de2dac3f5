/*
 * Shows the radio stream's play/pause button and a volume bar, and keeps both in step with a
 * player that is reached only through package-scoped broadcasts. Tapping the button sends a play
 * request with POSITION -1 or a stop request, and writes the shared MainActivity.playerState.
 * Incoming broadcasts about preparing and about the current song then set the button's played and
 * prepared flags. Each view registers prepareBroadcastReceiver in onCreateView and drops it in
 * onDestroyView, so the handler only touches the button of a live view. The volume bar mirrors
 * STREAM_MUSIC: drags and volume keys write the stream, and the bar is then re-read from it.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.view.PlayPauseButton;

import java.io.IOException;

public class RadioFragment extends Fragment implements View.OnKeyListener {

    /**
     * The handler calls setMusicPrepared(true) on this action and setMusicPrepared(false) on
     * ACTION_PREPARE_ASYNC_ON_PREPARED, so the button's prepared flag spans the time between the
     * two broadcasts.
     */
    public static final String ACTION_PREPARE_ASYNC_START = "ACTION_PREPARE_ASYNC_START";


    /**
     * TopFragment's filter lists the same action as a literal string, so both fragments react to
     * one broadcast.
     */
    public static final String ACTION_PREPARE_ASYNC_ON_PREPARED = "ACTION_PREPARE_ASYNC_ON_PREPARED";

    private PlayPauseButton playPauseButton;
    private AppCompatSeekBar volumeSeekBar;
    private AudioManager audioManager;
    /**
     * Static, so it is shared by every instance; setVolumeControls overwrites it with the stream's
     * maximum each time a view is created.
     */
    private static int MAX_VOL;

    /**
     * The only receiver registered by this fragment, in onCreateView, and unregistered in
     * onDestroyView. It receives the two prepare actions and "ACTION_RECIEVE_SONG".
     */
    private BroadcastReceiver prepareBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The IOException the handler declares is caught here, logged, and followed by a
                // short toast.
                handleBroadcastReceived(context, intent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * For ACTION_RECIEVE_SONG it copies the 'running' extra into isRunning and lets updatePlayer
     * choose play or pause.
     */
    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_RECIEVE_SONG")) {
                isRunning = intent.getBooleanExtra("running", false);
                updatePlayer();
            }
        }
    };

    @Override
    public void onResume() {
        Log.i("bbb", "radioFragment onResume()");
        // Any ACTION_RECIEVE_SONG sent in reply is handled by handleBroadcastReceived. Until then
        // the button is set from the shared playerState, and its animation is reset whenever the
        // radio is not marked playing.
        askUpdate();
        if (MainActivity.playerState != MainActivity.PlayerState.RADIO_PLAYING) {
            playPauseButton.setPlayed(false);
            playPauseButton.stopAndResetAnimation();
        } else {
            playPauseButton.setPlayed(true);
        }
        ((MainActivity)getActivity()).setRadioToolbar();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the last 'running' flag seen by br; updatePlayer reads it.
     */
    private boolean isRunning = false;

    private void updatePlayer() {
        if (isRunning) {
            play();
        } else {
            pause();
        }
    }

    private void play() {
    }

    private void pause() {
    }

    private void stop() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_radio, container, false);

        // Registered with each view and unregistered when the view is destroyed, since the handler
        // updates the view's button.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREPARE_ASYNC_START);
        filter.addAction(ACTION_PREPARE_ASYNC_ON_PREPARED);
        // Listed so current-song reports reach handleBroadcastReceived along with the two prepare
        // actions.
        filter.addAction("ACTION_RECIEVE_SONG");

        getActivity().registerReceiver(prepareBroadcastReceiver, filter);

        playPauseButton = (PlayPauseButton) view.findViewById(R.id.main_play_pause_button);
        playPauseButton.setColor(Color.WHITE);
        // state is the button's new status: true means the user asked to play, false means stop.
        playPauseButton.setOnControlStatusChangeListener(new PlayPauseButton.OnControlStatusChangeListener() {
            @Override
            public void onStatusChange(View view, boolean state) {
                if (state) {
                    play();

                    Intent i = new Intent();
                    i.setAction("ACTION_PLAY_STREAM_RADIO12");
                    // setPackage limits delivery to receivers in this app's package.
                    i.setPackage(getActivity().getPackageName());
                    // POSITION -1 marks the radio stream. handleBroadcastReceived treats a running
                    // song with position -1 as the radio playing, while TopFragment sends real row
                    // positions.
                    i.putExtra("POSITION", -1);
                    getActivity().sendBroadcast(i);

                    // Written right after the request is sent, without waiting for the player;
                    // onResume and the receivers read this shared state.
                    MainActivity.playerState = MainActivity.PlayerState.RADIO_PLAYING;

                } else {
                    stop();

                    Intent i = new Intent();
                    i.setAction("ACTION_STOP_RADIO111");
                    i.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(i);
                    // RADIO_STOPPED is the state that lets a later not-running ACTION_RECIEVE_SONG
                    // clear the button.
                    MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
                }
            }
        });

        //seek bar
        volumeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setOnKeyListener(this);
        // Focus in touch mode lets volume key events reach onKey while the bar is focused.
        volumeSeekBar.setFocusableInTouchMode(true);
        volumeSeekBar.requestFocus();

        // Fills audioManager, which the listener and onKey both use, and sets the bar's range and
        // position from the stream.
        setVolumeControls(); // set current player volume and seek bar

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // When the user drags, the change is pushed to the stream. Programmatic changes
                // re-read the stream, so they do not feed back into setStreamVolume.
                if(fromUser){ // if user used swipe motion
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                }
                else{ // if user used volume buttons
                    updateSeekBar();

                }
            }
        });


        return view;
    }

    /**
     * Re-reads STREAM_MUSIC so the bar shows the level the stream actually holds after a write.
     */
    private void updateSeekBar() {
        int curVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);

        // set the SeekBar current progress
        volumeSeekBar.setProgress(curVolume);
    }

    /**
     * Only ACTION_DOWN of the two volume keys is handled and consumed by returning true; every
     * other event, including ACTION_UP of those keys, returns false. The step is taken from the
     * bar. For example, at progress 7 VOLUME_UP writes 8, and updateSeekBar then copies the
     * stream's level back into the bar.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSeekBar.getProgress() + 1, AudioManager.FLAG_SHOW_UI);
                    updateSeekBar();

                    handled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            volumeSeekBar.getProgress() - 1,
                            AudioManager.FLAG_SHOW_UI);

                    updateSeekBar();

                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }



    /**
     * Called once per view from onCreateView. The bar's range becomes 0..MAX_VOL, so each progress
     * value maps one to one to a stream volume index.
     */
    private void setVolumeControls(){
        //get the audio manager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        //set the seekbar based on the audio stream
        MAX_VOL = audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);

        //get the current value for the media music stream
        int curVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);

        volumeSeekBar.setMax(MAX_VOL);

        // set the SeekBar based on the media music stream
        volumeSeekBar.setProgress(curVolume);
    }

    /**
     * Each action maps to one button update; an action with no case does nothing.
     */
    private void handleBroadcastReceived(Context context, Intent intent) throws IOException {
        switch (intent.getAction()) {
            case ACTION_PREPARE_ASYNC_START:
                playPauseButton.setMusicPrepared(true);
                Log.i("prepare", ACTION_PREPARE_ASYNC_START);
                break;
            case ACTION_PREPARE_ASYNC_ON_PREPARED:
                playPauseButton.setMusicPrepared(false);
                Log.i("prepare", ACTION_PREPARE_ASYNC_ON_PREPARED);
                break;
            case "ACTION_RECIEVE_SONG":
                Log.i("bbb", "radiofragment receive_song " +intent.getBooleanExtra("running", false));
                // 'running' defaults to false, so an intent without that extra counts as not
                // playing.
                if (intent.getBooleanExtra("running", false)) { // if any play is running
                    int pos = intent.getIntExtra("POSITION", -1);
                    /*
                       if it is radio running, it's position must be -1
                       and update player
                     */
                    if (pos == -1) {

                        playPauseButton.setPlayed(true);

                        // A running radio ends any pending prepared state on the button.
                        if (playPauseButton.getMusicPrepared()) {
                            playPauseButton.setMusicPrepared(false);
                        }
                    } else { // if running any not radio song
                            // A list song (POSITION 0 or more) is playing, so the radio button
                            // shows as not played.
                            playPauseButton.setPlayed(false);
                    }
                } else if (MainActivity.playerState == MainActivity.PlayerState.RADIO_STOPPED) {
                    playPauseButton.setPlayed(false);
                }


                Log.i("ffff", "setSelected() = " + intent.getIntExtra("POSITION", -1));
                break;
        }
    }


    /**
     * Package-scoped request for the current song; TopFragment sends the same action.
     */
    private void askUpdate() {
        Intent i = new Intent();
        i.setAction("ACTION_GET_SONG1111");
        i.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(i);
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view registers again without
        // leaving a duplicate.
        if (prepareBroadcastReceiver != null)
            getActivity().unregisterReceiver(prepareBroadcastReceiver);
        super.onDestroyView();
    }
}
