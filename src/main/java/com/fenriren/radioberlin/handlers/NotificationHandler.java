/*
 * Keeps the last artist, song and running flag, and rebuilds the whole notification from them on
 * every change. The action button's broadcast is chosen from MainActivity's static playerState, so
 * that state should be set before changeNotificationDetails or setNotificationPlayer is called.
 * While running, the service is put in the foreground with the notification. Otherwise it leaves
 * the foreground, and the notification stays posted under the same id.
 */
package com.fenriren.radioberlin.handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.service.PlayerService;

/**
 * The player notification: what plays, a play or pause action, a tap that opens the app and a
 * dismissal that stops playback. Each of them is a broadcast that PlayerService receives.
 */
public class NotificationHandler {
    /**
     * The same id is used for every post, so each update replaces the notification already shown.
     */
    public static final int NOTIFICATION_ID = 21586;
    private Context context;
    private PlayerService service;
    private NotificationManager notificationManager;
    /**
     * Only stored and returned here; building the notification does not read it.
     */
    private boolean notificationActive = false;
    private String artist;
    private String song;
    private boolean running = false;

    public NotificationHandler(Context context, PlayerService service) {
        this.context = context;
        this.service = service;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean isNotificationActive() {
        return notificationActive;
    }

    public void setNotificationActive(boolean notificationActive) {
        this.notificationActive = notificationActive;
    }

    public void setNotificationPlayer(boolean active) {
        notificationActive = active;
        updateNotificationView();
    }

    /**
     * Null artist or song stand for the radio, which shows the station's name and frequency.
     */
    public void changeNotificationDetails(String artist, String song, boolean running) {
        this.artist = artist;
        this.song = song;
        this.running = running;
        updateNotificationView();
    }

    /**
     * Posts the notification as it stands; while playing, the service is in the foreground with it.
     */
    public void updateNotificationView() {
        Notification notification = buildNotification();
        if (running) {
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            // false keeps the notification on screen, so notify can then update it in place.
            service.stopForeground(false);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private Notification buildNotification() {
        String action;
        // Both song states send the pause-song action. A playing radio sends stop, and every other
        // case, the stopped radio, sends play-stream.
        if (MainActivity.playerState == MainActivity.PlayerState.SINGLE_SONG_PLAYING
                || MainActivity.playerState == MainActivity.PlayerState.SINGLE_SONG_PAUSED) {
            action = PlayerService.ACTION_PAUSE_SONG;
        } else if (MainActivity.playerState == MainActivity.PlayerState.RADIO_PLAYING) {
            action = PlayerService.ACTION_STOP_RADIO;
        } else {
            action = PlayerService.ACTION_PLAY_STREAM_RADIO;
        }
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(artist != null ? artist : context.getString(R.string.name_radio_noti))
                .setContentText(song != null ? song : context.getString(R.string._97_2_fm))
                .setContentIntent(broadcast(PlayerService.ACTION_NOTI_CLICK, 1))
                .setDeleteIntent(broadcast(PlayerService.ACTION_NOTI_REMOVE, 2))
                .addAction(running ? R.drawable.ic_pause : R.drawable.ic_play,
                        context.getString(running ? R.string.pause : R.string.play),
                        broadcast(action, 3))
                .build();
    }

    /**
     * setPackage limits the broadcast to this app's receivers. With FLAG_UPDATE_CURRENT, a rebuild
     * reuses the pending intent that has the same request code and action instead of making
     * another.
     */
    private PendingIntent broadcast(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
