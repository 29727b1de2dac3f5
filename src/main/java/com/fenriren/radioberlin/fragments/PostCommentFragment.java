/*
 * Shows one event with its comments and a form for adding a comment. newInstance stores the event
 * as JSON plus a list position in the arguments. onCreateView decodes them, fills the header and
 * comment list, and sets the comment heading. Sending checks the two fields, posts through
 * Retrofit and, when the server reports success, reloads the whole event list to pick up this
 * event's new comments. Both callbacks of the post return early once getActivity() is null, so
 * answers that arrive after the user has left are dropped.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.adapters.CommentAdapter;
import com.fenriren.radioberlin.model.Answer;
import com.fenriren.radioberlin.model.Event;
import com.fenriren.radioberlin.net.API;
import com.fenriren.radioberlin.view.SimpleDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PostCommentFragment extends Fragment {

    TextView dateTextView;
    TextView authorTextView;
    TextView titleTextView;
    TextView textTextView;

    TextView commentTextView;
    EditText nameEditText;
    EditText textCommentEditText;
    Button sendButton;
    RecyclerView recyclerView;
    CommentAdapter adapter;
    /**
     * Position from the "pos" argument, read in onCreateView; nothing else in this class reads it.
     */
    int position;


    Retrofit retrofit;
    API api;
    Event event;
    /**
     * Shared Gson instance that decodes the "json" argument back into an Event.
     */
    Gson gson = new Gson();

    /**
     * Holds only the latest list from loadEvents, which is null after a response without a body.
     */
    private List<Event> eventList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same client setup as the event list: the api.url system property if set, else the
        // default, which must end with "/" for Retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "https://station.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(API.class);
    }

    /**
     * Arguments survive recreation of the fragment, unlike constructor parameters, so the event
     * travels as a JSON string under "json" and the position under "pos".
     */
    public static PostCommentFragment newInstance(Event event, int position) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(event);
        bundle.putString("json", json);
        bundle.putInt("pos", position);
        PostCommentFragment postCommentFragment = new PostCommentFragment();
        postCommentFragment.setArguments(bundle);

        return postCommentFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comment, container, false);
        Bundle bundle = getArguments();
        // Without arguments, event stays null, and then the header, the adapter and the comment
        // heading are all left unset below.
        if (bundle != null) {
            event = gson.fromJson(bundle.getString("json"), Event.class);
            position = bundle.getInt("pos");
        }

        dateTextView = (TextView) view.findViewById(R.id.date_textview);
        authorTextView = (TextView) view.findViewById(R.id.author_textview);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        textTextView = (TextView) view.findViewById(R.id.text_textview);
        commentTextView = (TextView) view.findViewById(R.id.textview1);
        nameEditText = (EditText) view.findViewById(R.id.name_edit_text);
        textCommentEditText = (EditText) view.findViewById(R.id.comment_edit_text);
        sendButton = (Button) view.findViewById(R.id.send_comment_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBlogComment();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        if (event != null) {
            dateTextView.setText(event.getDate() + " / ");
            authorTextView.setText(event.getAuthor());
            titleTextView.setText(event.getTitle());
            textTextView.setText(event.getText());

            // The adapter gets the event's comment list as it is, which may be null or empty;
            // updateCommentPanel handles both cases.
            adapter = new CommentAdapter(event.getCommentList(), getActivity());
            recyclerView.setAdapter(adapter);

            updateCommentPanel();
        }
        return view;
    }

    /**
     * Requires event to be set. A null or empty comment list makes the heading the comment label,
     * a space and the comment_none string; otherwise the heading is just the label.
     */
    private void updateCommentPanel() {
        if (event.getCommentList() == null || event.getCommentList().size() == 0) {
            String comment = getResources().getString(R.string.comment) + " " + getResources().getString(R.string.comment_none);
            commentTextView.setText(comment);
        } else {
            commentTextView.setText(getResources().getString(R.string.comment));
        }
    }

    private void postBlogComment(){
        // Both fields are trimmed, so input of only spaces counts as empty; for example "  "
        // becomes "" and the request dialog is shown instead of a post.
        String name = nameEditText.getText().toString().trim();
        String textComment = textCommentEditText.getText().toString().trim();
        Log.i("post",  "postBlogComment: " + name + " " +  textComment);
        if (name.length() > 0 && textComment.length() > 0){
            // The event id from the arguments ties the comment to its event, and the language code
            // comes from the device locale, as in the list request.
            Call<Answer> comment = api.postBlogComment("YOUR_API_KEY", "postBlogComment", Locale.getDefault().getLanguage(), event.getId(), name, textComment);
            comment.enqueue(new Callback<Answer>() {
                @Override
                public void onResponse(Call<Answer> call, Response<Answer> response) {
                    // Once the user has left the screen there is nothing to show the answer on.
                    if (getActivity() == null) {
                        return;
                    }
                    // body() is null for a non-2xx response, which is handled as a failure.
                    Answer answer = response.body();
                    if (answer == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    Log.i("post",  "onResponse: " + answer.getGood() + " " + answer.getError());
                    // A non-empty good field means success: the dialog is shown, the list is
                    // reloaded so the new comment appears, and the form is cleared. An answer with
                    // both fields null or empty shows nothing at all.
                    if (answer.getGood() != null && answer.getGood().length() > 0){
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.alert_post_comment_title)
                                .content(R.string.alert_post_comment_succ)
                                .positiveText(R.string.continue_dialog_positive)
                                .positiveColorRes(R.color.blue)
                                .show();
                        loadEvents();
                        nameEditText.setText("");
                        textCommentEditText.setText("");

                    } else if (answer.getError() != null && answer.getError().length() > 0){
                        // Wrapping the error text in an IOException reuses onFailure's generic
                        // failure dialog; the server's message itself is not displayed.
                        onFailure(call, new IOException(answer.getError()));
                    }
                }

                @Override
                public void onFailure(Call<Answer> call, Throwable t) {
                    // Reached for transport errors and also for the missing-body and error-text
                    // cases above, which route through here.
                    if (getActivity() == null) {
                        return;
                    }
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.alert_post_comment_title)
                            .content(R.string.alert_post_comment_fail)
                            .positiveText(R.string.continue_dialog_positive)
                            .positiveColorRes(R.color.blue)
                            .show();
                }
            });
        } else {
            // Shown when either trimmed field is empty; no request is made in that case.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.alert_post_comment_title)
                    .content(R.string.alert_request_desc)
                    .positiveText(R.string.continue_dialog_positive)
                    .positiveColorRes(R.color.blue)
                    .show();
        }
    }

    /**
     * Reloads the whole list and picks out this fragment's event by its id, so entries that were
     * added, removed or moved on the server since the list was opened don't matter. Without a list,
     * or with the event gone from it, the comments shown stay as they are.
     */
    private void loadEvents() {
        Call<List<Event>> events = api.getListBlog("YOUR_API_KEY", "listBlog", Locale.getDefault().getLanguage());
        events.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                // A null body, as from a non-2xx response, leaves the screen unchanged, and so
                // does a fragment that is no longer attached.
                eventList = response.body();
                if (eventList == null || getActivity() == null) {
                    return;
                }
                // The loop has no break, so if several entries share the id, the last matching
                // entry wins.
                for (Event e : eventList) {
                    if (e.getId() == event.getId()) {
                        event = e;
                    }
                }
                // setItems receives the matched event's list, and updateCommentPanel then rewrites
                // the heading, for example from the none text to the plain label once the first
                // comment exists.
                adapter.setItems(event.getCommentList());
                Log.i("post",  "onResponse: " + "adapter updated");

                updateCommentPanel();

            }

            // Failures are ignored here: the comments already shown stay as they are, and the
            // post's own success dialog has already appeared.
            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {

            }
        });
    }


}
