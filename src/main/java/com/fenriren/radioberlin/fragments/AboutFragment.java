/*
 * Builds the about screen: a list of label and value rows with a footer, a button that opens
 * ContactFragment, and a button that opens a share dialog with rows for Twitter and Facebook. The
 * AboutAdapter is created first and filled by initItems from string resources before it is
 * attached to the RecyclerView. Each tap on the share button builds a new dialog view,
 * CallbackManager and ShareDialog, and registers the success callback before the Facebook row can
 * be tapped. The host activity must be a MainActivity, since the contact button casts to it to
 * reach setContactToolbar.
 */
package com.fenriren.radioberlin.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.fenriren.radioberlin.MainActivity;
import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.adapters.AboutAdapter;
import com.fenriren.radioberlin.model.AboutItem;
import com.fenriren.radioberlin.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment {

    AboutAdapter adapter;
    /**
     * Null until initItems runs; the adapter is built with this null value and only gets the real
     * list through setItems.
     */
    List<AboutItem> items;
    RecyclerView recyclerView;
    Button contactButton;
    Button shareButton;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        contactButton = (Button) view.findViewById(R.id.contact_button);
        shareButton = (Button) view.findViewById(R.id.share_button);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Order matters: initItems calls into adapter, so the adapter must exist first, and the
        // list is set before setAdapter so the RecyclerView never asks a null list for its size.
        adapter = new AboutAdapter(items, getActivity());
        initItems();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new fragment replaces whatever sits in R.id.container and the transaction
                // goes on the back stack, so Back returns to this screen.
                getFragmentManager().beginTransaction().replace(R.id.container,
                        new ContactFragment()).addToBackStack(null).commit();
                ((MainActivity) getActivity()).setContactToolbar();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated without a parent because the MaterialDialog below hosts it as its
                // custom view.
                View content = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null, false);
                LinearLayout twitterLinearLayout = (LinearLayout) content.findViewById(R.id.twitter_ll);
                LinearLayout facebookLinearLayout = (LinearLayout) content.findViewById(R.id.facebook_ll);

                twitterLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                .text(getResources().getString(R.string.share_title));
                        builder.show();
                    }
                });

                // Created anew on every share tap and tied to this ShareDialog by
                // registerCallback; only a successful share gets a reaction, while cancel and
                // error are ignored.
                callbackManager =CallbackManager.Factory.create();
                shareDialog = new ShareDialog(getActivity());
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                // getActivity() is read when the share result arrives, not when
                                // the callback is registered.
                                new MaterialDialog.Builder(getActivity())
                                        .content(R.string.share_succ)
                                        .positiveText(R.string.continue_dialog_positive)
                                        .positiveColorRes(R.color.blue)
                                        .show();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException error) {
                            }
                        });
                facebookLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the share dialog cannot show link content, nothing opens and only
                        // the log line below runs.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(getResources().getString(R.string.share_title))
                                    .setContentDescription(
                                            getResources().getString(R.string.share_title))
                                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.fenriren.radioberlin"))
                                    .build();

                            // The shared link uses share_title as both title and description, plus
                            // a fixed store URL.
                            shareDialog.show(shareLinkContent);
                        }
                        Log.i("sss", "onClick: facebook click");
                    }
                });
                // The second customView argument is wrapInScrollView; false lays out the share
                // rows as inflated.
                new MaterialDialog.Builder(getActivity())
                        .customView(content, false)
                        .show();
            }
        });


        return view;
    }

    private void initItems() {
        // Builds a new list on each call: seven label and value pairs from string resources, e.g.
        // the year label paired with year1, which the adapter shows as eight rows with its footer.
        items = new ArrayList<>();
        items.add(new AboutItem(getResources().getString(R.string.year),
                getResources().getString(R.string.year1)));
        items.add(new AboutItem(getResources().getString(R.string.area),
                getResources().getString(R.string.area1)));
        items.add(new AboutItem(getResources().getString(R.string.time),
                getResources().getString(R.string.time1)));
        items.add(new AboutItem(getResources().getString(R.string.listeners),
                getResources().getString(R.string.listeners1)));
        items.add(new AboutItem(getResources().getString(R.string.auditoria),
                getResources().getString(R.string.auditoria1)));
        items.add(new AboutItem(getResources().getString(R.string.lang),
                getResources().getString(R.string.lang1)));
        items.add(new AboutItem(getResources().getString(R.string.info_key_freq),
                getResources().getString(R.string.info_value_freq)));
        // setItems also calls notifyDataSetChanged, which has no rows to redraw yet because the
        // adapter is not attached at this point.
        adapter.setItems(items);
    }

}
