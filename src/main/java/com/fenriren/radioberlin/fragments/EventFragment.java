/*
 * Lists events from the remote API in a pull-to-refresh RecyclerView and opens a comment screen
 * for the tapped event. The Retrofit client is built in onCreate, and loadEvents is the single
 * request path, called from onCreate, from every onResume and from each swipe. Its callback swaps
 * the list into the adapter once the view exists. A tap serializes the event to JSON into the next
 * fragment's arguments and replaces the container, keeping this screen on the back stack.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.adapters.EventAdapter;
import com.fenriren.radioberlin.model.Event;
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

public class EventFragment extends Fragment {

    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Event> eventList = new ArrayList<>();
    Retrofit retrofit;
    API api;

    /**
     * Callback from list rows to this fragment; the instance below is handed to EventAdapter in
     * onCreateView.
     */
    public interface EventClickListener {
        public void onEventClick(int position, Event event);
    }

    EventClickListener eventClickListener = new EventClickListener() {
        @Override
        public void onEventClick(int position, Event event) {
            // newInstance already stores the same "json" and "pos" keys. The bundle built below
            // replaces those arguments with identical content, which PostCommentFragment reads
            // back in onCreateView.
            PostCommentFragment postCommentFragment = PostCommentFragment.newInstance(event, position);
            Gson gson = new Gson();
            String json = gson.toJson(event);
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            bundle.putInt("pos", position);
            postCommentFragment.setArguments(bundle);
            Log.i("json", "onEventClick: " + json);

            getActivity().getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, postCommentFragment, "PostCommentFragment")
                    .addToBackStack(null)
                    .commit();
            ((MainActivity) getActivity()).setPostCommentToolbar();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base URL comes from the api.url system property when it is set, otherwise from the
        // default. Retrofit requires it to end with "/", as the default does, or baseUrl rejects
        // it.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "https://station.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(API.class);
        // This request can finish before onCreateView has created adapter and swipeRefreshLayout;
        // the response handler then only keeps the list, which onCreateView hands to the adapter.
        loadEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_articles);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new EventAdapter(eventList, getActivity(), eventClickListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The swipe gesture starts the spinner by itself; loadEvents turns it off again in both
        // the success and the failure path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvents();
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        Log.i("post", "onResume: ");
        // Runs before super.onResume. On first display this is a second request after the one from
        // onCreate, and whichever answer arrives last decides the list.
        loadEvents();
        super.onResume();
    }

    /**
     * Fetches the event list for the device language. A successful response replaces eventList and
     * the adapter items and ends the pull-to-refresh spinner. A failure, or a non-2xx response
     * without a body, ends the spinner and says that the list could not be loaded.
     */
    private void loadEvents() {
        // The language code of the device locale, such as "de", selects the language of the
        // returned events. enqueue runs the call off the main thread, and Retrofit on Android
        // delivers both callbacks on the main thread.
        Call<List<Event>> events = api.getListBlog("YOUR_API_KEY", "listBlog", Locale.getDefault().getLanguage());
        events.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The list object is replaced, not filled in place, so the adapter only sees it
                // through setItems; the spinner is only stopped here once the view exists.
                eventList = response.body();
                if (adapter != null) {
                    adapter.setItems(eventList);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {
                // getActivity() is null once the fragment is detached, and a toast needs a
                // context, so a failure arriving that late is dropped without a message.
                if (adapter != null && getActivity() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.alert_load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
