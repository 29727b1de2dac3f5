/*
 * Exercises the events tab under Robolectric: the entry list, one entry's comments, posting a
 * comment, and the dialogs for empty fields, a lost connection and an error status. Requests go to
 * the server Launch starts, whose address the app reads from the api.url system property. Tests
 * that change the server or that property do so before the entry screen that sends the request is
 * opened. Answers are awaited by idling the main looper in a loop until rows or a dialog appear.
 */
package com.fenriren.radioberlin;

import static android.os.Looper.getMainLooper;
import static com.fenriren.radioberlin.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenriren.radioberlin.fragments.EventFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @After
    public void stopServer() {
        Launch.server.stop();
    }

    /**
     * Opens the events tab, waits for both entries and taps the chosen row's next button to open
     * that entry's screen. Index 1 is the entry with no comments.
     */
    static MainActivity openEntry(int index) throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.events_tab).performClick();
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view_articles, 2);
        list.getChildAt(index).findViewById(R.id.next_button).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the message of the alert dialog shown last, which is how the entry screen reports each
     * outcome of a post.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Fills both fields and taps send without idling, so callers wait for the answer themselves.
     */
    static void send(MainActivity activity, String name, String comment) {
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.comment_edit_text)).setText(comment);
        activity.findViewById(R.id.send_comment_button).performClick();
    }

    @Test
    public void listOpenAnEntryAndPostAComment() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.events_tab).performClick();
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view_articles, 2);
        View first = list.getChildAt(0);
        // The first row shows the first entry's date with its separator, its author, its title and
        // a count of two comments. The second row counts none.
        assertEquals("2026-12-05 / ", text(first, R.id.date_textview));
        assertEquals("Editorial team", text(first, R.id.author_textview));
        assertEquals("Winter concert in the studio", text(first, R.id.title_textview));
        assertEquals("2 comments", text(first, R.id.comments_button));
        assertEquals("0 comments", text(list.getChildAt(1), R.id.comments_button));

        // The comments button opens the entry screen with the Comments title, the entry's title
        // and its two existing comments.
        first.findViewById(R.id.comments_button).performClick();
        ViewGroup comments = Launch.waitForRows(activity, R.id.recycler_view, 2);
        assertEquals("Comments", activity.getActionBar().getTitle());
        assertEquals("Winter concert in the studio", text(activity.findViewById(R.id.container), R.id.title_textview));
        assertEquals("Comments:", text(activity.findViewById(R.id.container), R.id.textview1));
        assertEquals("Anna", text(comments.getChildAt(0), R.id.author_textview));
        assertEquals("Will it be on the stream too?", text(comments.getChildAt(1), R.id.text_textview));

        // After a successful post the list reloads with the new comment last, a confirmation
        // dialog shows, and both fields are emptied.
        send(activity, "Mia", "See you there");
        comments = Launch.waitForRows(activity, R.id.recycler_view, 3);
        assertEquals("Your comment has been sent.", dialogMessage());
        assertEquals("Mia", text(comments.getChildAt(2), R.id.author_textview));
        assertEquals("See you there", text(comments.getChildAt(2), R.id.text_textview));
        assertEquals("", text(activity.findViewById(R.id.container), R.id.name_edit_text));
        assertEquals("", text(activity.findViewById(R.id.container), R.id.comment_edit_text));
    }

    @Test
    public void emptyFieldsAndAFailedConnectionShowTheirDialogs() throws Exception {
        final MainActivity activity = openEntry(1);
        // With no comments, the heading says none instead of a count.
        assertEquals("Comments: none", text(activity.findViewById(R.id.container), R.id.textview1));

        // A comment of spaces only counts as empty, so the required-fields dialog is already shown
        // when the tap returns, with no waiting.
        send(activity, "Mia", "  ");
        assertEquals("Please fill in all required fields.", dialogMessage());

        // With the server stopped the post cannot connect. The failure dialog only appears after
        // some looper turns, so the test polls for its prefix before checking the whole message.
        Launch.server.stop();
        send(activity, "Mia", "Hello");
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogMessage().startsWith("The comment could not be sent");
            }
        });
        assertEquals("The comment could not be sent. Please check your connection.", dialogMessage());
    }

    @Test
    public void eventsThatArriveBeforeTheListHasAViewShowWhenItGetsOne() throws Exception {
        MainActivity activity = Launch.start();
        EventFragment events = new EventFragment();
        // Attaching and detaching in one transaction creates the fragment with no view. settle
        // then lets the events request answer while no list exists.
        activity.getFragmentManager().beginTransaction().replace(R.id.container, events).detach(events).commit();
        Launch.settle();
        // Once attached, the fragment builds its view, and the entries received earlier must fill
        // the list, here shown by the second entry's title.
        activity.getFragmentManager().beginTransaction().attach(events).commit();
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view_articles, 2);
        assertEquals("Request week", text(list.getChildAt(1), R.id.title_textview));
    }

    @Test
    public void theReloadAfterACommentFindsTheEntryByItsId() throws Exception {
        final MainActivity activity = Launch.start();
        activity.findViewById(R.id.events_tab).performClick();
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view_articles, 2);
        File data = File.createTempFile("blog", ".json");
        data.deleteOnExit();
        // The new data lists another entry first and the opened one second, with id 1. A reload
        // that took the entry by its position would therefore show New entry instead.
        Files.write(data.toPath(), ("{\"chart\": [], \"blog\": [{\"id\": 3, \"title\": \"New entry\"},"
                + " {\"id\": 1, \"title\": \"Winter concert in the studio\"}]}").getBytes(StandardCharsets.UTF_8));
        Launch.server.stop();
        Launch.server = new ApiServer(0, data.getPath());
        // Set again so that requests made after this point reach the new server.
        System.setProperty("api.url", Launch.server.getUrl());
        // The entry screen opens after the switch, so its requests go to the new server.
        list.getChildAt(0).findViewById(R.id.next_button).performClick();
        shadowOf(getMainLooper()).idle();

        send(activity, "Mia", "See you there");
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Mia".equals(text(activity.findViewById(R.id.recycler_view), R.id.author_textview));
            }
        });
        assertEquals("Mia", text(activity.findViewById(R.id.recycler_view), R.id.author_textview));
        assertEquals("Winter concert in the studio", text(activity.findViewById(R.id.container), R.id.title_textview));
    }

    @Test
    public void anErrorStatusShowsTheFailureAndLeavingBeforeTheAnswerIsQuiet() throws Exception {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.events_tab).performClick();
        ViewGroup list = Launch.waitForRows(activity, R.id.recycler_view_articles, 2);
        // A path the server does not serve makes the post fail with an error status rather than a
        // lost connection. The same failure dialog must appear.
        System.setProperty("api.url", Launch.server.getUrl() + "missing/");
        list.getChildAt(0).findViewById(R.id.next_button).performClick();
        shadowOf(getMainLooper()).idle();

        send(activity, "Mia", "Hello");
        OrderTest.waitForDialog("The comment could not be sent. Please check your connection.");

        // The second post is answered after the entry screen is gone. Handling that answer must
        // change nothing visible, leaving the Events title in place.
        send(activity, "Mia", "Hello");
        activity.onBackPressed();
        Launch.settle();
        assertEquals("Events", activity.getActionBar().getTitle());
    }
}
