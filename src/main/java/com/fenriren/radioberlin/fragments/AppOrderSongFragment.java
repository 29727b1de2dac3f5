/*
 * Collects a song request (listener name, artist, song, email and an optional phone) and posts it
 * to the radio API through Retrofit, then reports the outcome in a dialog. onCreate builds the
 * Retrofit client and API proxy once per fragment, onCreateView wires the form and the send
 * button, and sendOrderSong checks the fields and enqueues the call. The reply arrives
 * asynchronously in the Callback, which may run after the user has left the screen.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.model.Answer;
import com.fenriren.radioberlin.net.API;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppOrderSongFragment extends Fragment {
    private EditText nameEditText;
    private EditText artistNameEditText;
    private EditText songEditText;
    private EditText emailEditText;
    private EditText phoneEditText;
    private Button sendButton;
    Retrofit retrofit;
    API api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base URL comes from the api.url system property and falls back to a built-in
        // default; Gson turns the JSON reply into an Answer.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "https://radio-station.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(API.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_order_song, container, false);
        nameEditText = (EditText) view.findViewById(R.id.name_edit_text);
        artistNameEditText = (EditText) view.findViewById(R.id.artist_edit_text);
        songEditText = (EditText) view.findViewById(R.id.song_edit_text);
        emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
        phoneEditText = (EditText) view.findViewById(R.id.tel_edit_text);

        sendButton = (Button) view.findViewById(R.id.send_button);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOrderSong();
            }
        });
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return view;
    }

    private void sendOrderSong() {
        // Each field is trimmed, so input of only spaces counts as empty: a name of '  ' becomes
        // '' with length 0.
        String songName = songEditText.getText().toString().trim();
        String userName = nameEditText.getText().toString().trim();
        String artistName = artistNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        // Song, user name, artist and email are required; phone is not checked and may be sent as
        // an empty string.
        if (songName.length() > 0 && userName.length() > 0 && artistName.length() > 0 && email.length() > 0) {
            // Besides the form fields, the call sends the request kind 'songOrder', the device
            // language code from Locale (such as 'en' or 'de') and a literal 'text' argument, in
            // the order the API method declares.
            Call<Answer> songOrder = api
                    .songOrder("YOUR_API_KEY",
                            "songOrder",
                            Locale.getDefault().getLanguage(),
                            songName,
                            artistName,
                            "text",
                            userName,
                            phone,
                            email);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers the
            // callbacks on the main thread, so the dialogs can be built inside them.
            songOrder.enqueue(new Callback<Answer>() {
                @Override
                public void onResponse(Call<Answer> call, Response<Answer> response) {
                    // A non-empty "good" field counts as success; any other answer, or the null
                    // body of a non-2xx response, is shown as a failure.
                    Answer answer = response.body();
                    if (getActivity() == null) {
                        return;
                    }
                    if (answer != null && answer.getGood() != null && answer.getGood().length() > 0) {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.request_post)
                                .content(R.string.alert_request_succ)
                                .positiveText(R.string.continue_dialog_positive)
                                .positiveColorRes(R.color.blue)
                                .show();
                    } else {
                        // Every unsuccessful reply goes through onFailure, so both paths end in
                        // the same failure dialog.
                        onFailure(call, new IOException(answer != null ? answer.getError() : response.message()));
                    }
                }

                @Override
                public void onFailure(Call<Answer> call, Throwable t) {
                    // A network or parse failure, or a reply that is no success, shows the failure
                    // dialog; once the user has left the screen there is nothing to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.request_post)
                            .content(R.string.alert_request_fail)
                            .positiveText(R.string.continue_dialog_positive)
                            .positiveColorRes(R.color.blue)
                            .show();
                }
            });
        } else {
            // Shown when any required field is empty; no request is sent then.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.request_post)
                    .content(R.string.alert_request_desc)
                    .positiveText(R.string.continue_dialog_positive)
                    .positiveColorRes(R.color.blue)
                    .show();
        }
    }

}
