/*
 * Shows a chart of songs fetched over HTTP with Retrofit and lets the user play or pause one of
 * them through package-scoped broadcasts to the player. onCreate builds the API, registers br and
 * starts the first load. onCreateView builds the list and a TopAdapter over chartSongsList, and
 * pull-to-refresh reloads it. br and onResume keep the adapter's selected row and prepare flag in
 * step with incoming broadcasts and with the shared MainActivity.playerState. br stays registered
 * from onCreate to onDestroy, across view recreation.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.adapters.TopAdapter;
import com.fenriren.radioberlin.model.ChartSong;
import com.fenriren.radioberlin.net.API;
import com.fenriren.radioberlin.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TopFragment extends Fragment {

    /**
     * Broadcast action that clears the selected row and sets the shared state to RADIO_STOPPED.
     */
    public static final String RESET = "RESET";
    /**
     * A successful load replaces this list rather than filling it; onCreateView hands the current
     * list to a new adapter.
     */
    List <ChartSong> chartSongsList = new ArrayList<>();
    RecyclerView recyclerView;
    Retrofit retrofit;
    API api;
    SwipeRefreshLayout swipeRefreshLayout;
    TopAdapter adapter;

    int playingPosition = -1;
    /**
     * Set from the 'running' extra of each ACTION_RECIEVE_SONG.
     */
    boolean playing = false;

    /**
     * Package-scoped request for the current song; any ACTION_RECIEVE_SONG sent in reply is
     * handled by br.
     */
    private void askUpdate() {
        Intent i = new Intent();
        i.setAction("ACTION_GET_SONG1111");
        i.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onResume() {
        askUpdate();
        Log.i("xxx", "onResume() TOpFragment");
        // Unless a list song is marked playing, the selection is cleared with -1 before any reply
        // to askUpdate arrives.
        if (MainActivity.playerState != MainActivity.PlayerState.SINGLE_SONG_PLAYING) {
            adapter.setSelected(-1);
        }
        ((MainActivity)getActivity()).setTopToolbar();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base URL comes from the api.url system property and falls back to the default; Gson
        // turns the JSON body into ChartSong objects.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://chart-api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(API.class);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RECIEVE_SONG");
        filter.addAction("SINGLE_SONG_ON_COMPLETION111");
        filter.addAction("ACTION_PREPARE_ASYNC_START");
        filter.addAction("ACTION_PREPARE_ASYNC_ON_PREPARED");
        filter.addAction(RESET);
        // Registered here rather than in onCreateView, so it stays live while the view is
        // destroyed and rebuilt; onDestroy unregisters it.
        getActivity().registerReceiver(br, filter);


        // Started before the adapter exists; the callback stores the list so onCreateView can use
        // it.
        loadChartSongs();

    }

    /**
     * Receiving broadcasts
     */
    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are tested one after another. Each intent carries one action, so at most one
            // block runs.
            if (intent.getAction().equals("ACTION_RECIEVE_SONG")) {
                if (intent.getBooleanExtra("running", false) ) {

                    play();
                    playing = true;
                } else {

                    playing = false;
                }

                Log.i("ffff", "setSelected() = " + intent.getIntExtra("POSITION", -1));


                // POSITION defaults to -1, the value RadioFragment sends for the radio stream.
                int pos = intent.getIntExtra("POSITION", -1);
                boolean isPlay = intent.getBooleanExtra("running", false);


                if (isPlay) {
                    // Selects the playing row only when it changes. For example, POSITION 3 while
                    // row 3 is already selected does nothing.
                    if(!adapter.isSelected(pos)) adapter.setSelected(pos);
                }
                else { // not playing
                    // When nothing is running and the state is not SINGLE_SONG_PAUSED, the
                    // selection is left as is.
                    if (MainActivity.playerState == MainActivity.PlayerState.SINGLE_SONG_PAUSED)
                        adapter.setUnSelected();

                }
            }

            if (intent.getAction().equals("SINGLE_SONG_ON_COMPLETION111")) {
                // Marks the state paused, which lets a later not-running ACTION_RECIEVE_SONG clear
                // the row.
                adapter.setSongCompleted();
                MainActivity.playerState = MainActivity.PlayerState.SINGLE_SONG_PAUSED;
            }

            if (intent.getAction().equals("ACTION_PREPARE_ASYNC_START")) {
                // Prepare start and prepared toggle the adapter's prepare flag, matching
                // RadioFragment's handling of the same actions.
                adapter.setPrepare(true);
            }

            if (intent.getAction().equals("ACTION_PREPARE_ASYNC_ON_PREPARED")) {
                adapter.setPrepare(false);
                Log.i("ooo", "adapter.getSelected = " + adapter.getSelected() + "PlayerState = "
                        + MainActivity.playerState.toString());

            }
            if (intent.getAction().equals(RESET)) {
                adapter.setUnSelected();

                MainActivity.playerState = MainActivity.PlayerState.RADIO_STOPPED;
            }
        }
    };

    private void play() {
    }

    private void pause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected row under the key POS.
        outState.putInt("POS", adapter.getSelected());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chart_song, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets whatever list is current at this moment, which may already hold a
        // finished load.
        adapter = new TopAdapter(chartSongsList, onSelectedListener, getActivity());
        recyclerView.setAdapter(adapter);


        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChartSongs();
            }
        });

        return view;
    }

    /**
     * Passed to TopAdapter in onCreateView; it starts or pauses the player for a row.
     */
    private OnSelectedListener onSelectedListener = new OnSelectedListener() {

        @Override
        public void onPlay(int position) {

            Intent i = new Intent();
            i.setAction("ACTION_PLAY_STREAM_SINGLE_SONG12");
            i.setPackage(getActivity().getPackageName());

            // The row's song supplies the stream URL and name. POSITION is the row index that br
            // later compares with the adapter's selection.
            ChartSong chartSong = adapter.getItemInPosition(position);

            i.putExtra("URL_SINGLE_SONG", chartSong.getUrl());
            i.putExtra("POSITION", position);
            i.putExtra("songName", chartSong.getName());

            getActivity().sendBroadcast(i);

            // Set as soon as the request is sent, not when playback starts.
            MainActivity.playerState = MainActivity.PlayerState.SINGLE_SONG_PLAYING;


            Log.i("ooo1", "1 position = " + position + ", getSelected = " + adapter.getSelected()
                    + ", playerState = " + MainActivity.playerState.toString());
        }

        @Override
        public void onPlayPause(int position) {
            // The pause request carries no position and leaves playerState unchanged here.
            Intent intent = new Intent();
            intent.setAction("ACTION_PAUSE_SONG12");
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
            Log.i("ooo1", "2 position = " + position + ", getSelected = " + adapter.getSelected()
                    + ", playerState = " + MainActivity.playerState.toString());

        }

    };

    /**
     * Row callbacks: onPlay starts the song at a position, and onPlayPause pauses it.
     */
    public interface OnSelectedListener {
        void onPlay(int position);

        void onPlayPause(int position);
    }

    /**
     * The language comes from the default locale, for example "de" for German. enqueue is
     * asynchronous, so the callbacks may run before the view exists, which is why both check
     * adapter.
     */
    private void loadChartSongs() {
        Call<List<ChartSong>> chartSongs = api.getChart(
                "YOUR_API_KEY",
                "getChart",
                Locale.getDefault().getLanguage());

        chartSongs.enqueue(new Callback<List<ChartSong>>() {
            @Override
            public void onResponse(Call<List<ChartSong>> call, Response<List<ChartSong>> response) {

                // response.body() is null on a non-2xx response, which is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                chartSongsList = response.body();

                // Before onCreateView there is no adapter yet; onCreateView hands it the list.
                if (adapter != null) {
                    adapter.setItems(chartSongsList);
                    // The refresh spinner is stopped only when a view exists to hold it.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<List<ChartSong>> call, Throwable t) {
                // Without an adapter or an activity, the error is dropped without a message.
                if (adapter != null && getActivity() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.alert_load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(br);
        super.onDestroy();
    }
}
