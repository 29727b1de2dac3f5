package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriren.radioberlin.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The start: the app as a new user opens it, on Robolectric with the stand-in server. Run it with
 * mvn -B test -Dtest=Launch; it prints the screen's title and texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Static, so tests reach the server, the service and the last player created during start.
     */
    static ApiServer server;
    static PlayerService service;
    static MediaPlayer player;

    /**
     * Starts the stand-in server, gives every media URL three minutes of media that
     * take half a second to prepare, opens
     * MainActivity and creates the service it started, as Android would.
     */
    static MainActivity start() throws IOException {
        // playerState is static and outlives a test, so each start resets it.
        MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
        server = new ApiServer(0, "stubs/api-data.json");
        // Set on every start because each test's server is new.
        System.setProperty("api.url", server.getUrl());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(180000, 500);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                // Keeps the most recently created player, so tests can drive the one the service
                // made.
                player = mediaPlayer;
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the activity's startService instead of running it. Peeking leaves
        // the intent there for getNextStartedService in NavigationTest.
        Intent started = shadowOf(activity).peekNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles the main looper until the condition holds, so that server answers reach the screen.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 tries of 20 ms give up after about 5 s without failing; the caller's assertions then
        // report what is wrong.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Idles the main looper for a second, for answers that change nothing on screen.
     */
    static void settle() throws InterruptedException {
        // 50 × 20 ms is about one second.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Waits for the list to show the given number of rows, and returns it.
     */
    static ViewGroup waitForRows(final Activity activity, final int listId, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup list = (ViewGroup) activity.findViewById(listId);
                // A null list means the screen is not shown yet.
                return list != null && list.getChildCount() >= rows;
            }
        });
        return (ViewGroup) activity.findViewById(listId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launch() throws Exception {
        Activity activity = start();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        printTexts(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The listener is empty because the idle below lets the copy finish before the bitmap is
        // compressed. NATIVE graphics mode makes the pixels real.
        PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
            }
        }, new Handler(getMainLooper()));
        shadowOf(getMainLooper()).idle();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
