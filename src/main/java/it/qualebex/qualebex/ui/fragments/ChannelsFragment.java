/*
 * Shows a list of channels and, on first display and when requested, fetches three things
 * together: the channel list, the featured list and the latest items. The fetch goes through
 * MultipleCoreRequests, and the replies are handed to ChannelsResponseListener. If the arguments
 * carry a parent channel, the channel and featured requests are scoped to it and search
 * submissions are ignored. Call order matters: onCreateView sets up the views, channelCtrl and
 * parentChannel; onViewCreated then builds the adapter before calling loadChannels, which does
 * nothing while the adapter is null.
 */
package it.qualebex.qualebex.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ChannelsPullRefreshListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelCtrl;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreFragment;

import app.listeners2.ChannelsTouchListener;
import app.listeners2.ChannelsResponseListener;

public class ChannelsFragment extends CoreFragment {
    /**
     * Passed as the flags argument when a blocked-channel click opens content through
     * ContentActivity.openUrl.
     */
    public static final int DEFAULT_FLAGS = 0;
    public ChannelsAdapter adapter;
    public ChannelCtrl channelCtrl;
    public CNToolbar toolbar;
    public View progressContainer;
    public RecyclerView recyclerView;
    /**
     * Null means the top-level channel list; it is set only when the arguments contain the parent
     * key.
     */
    public Channel parentChannel;
    public SwipeRefreshLayout swipeRefreshLayout;

    public static ChannelsFragment getInstance() {
        return new ChannelsFragment();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadChannels() {
        // The adapter is created in onViewCreated, so a call made before that point is dropped
        // rather than started.
        if (adapter == null)
            return;

        MultipleCoreRequests.CtrlRequest channelRequest;
        MultipleCoreRequests.CtrlRequest lastContentsRequest;
        MultipleCoreRequests.CtrlRequest featuredPreviewsRequest;

        // Only the channel and featured requests depend on the parent; the latest-items request
        // below is built the same way in both cases.
        if (parentChannel == null) {
            channelRequest = new MultipleCoreRequests.CtrlRequest(channelCtrl, "getChannels");
            featuredPreviewsRequest = new MultipleCoreRequests.CtrlRequest(channelCtrl, "getFeaturedList");
        } else {
            channelRequest = new MultipleCoreRequests.CtrlRequest(channelCtrl, "getChannels", parentChannel);
            featuredPreviewsRequest = new MultipleCoreRequests.CtrlRequest(channelCtrl, "getFeaturedList", parentChannel);
        }

        // A LATEST_CHANNEL channel built from the base URL, used only as the argument to
        // getItemsByPage.
        Channel dummyChannel = new Channel(APICtrl.getBaseUrlFromDomain(null), Channel.ChannelTypes.LATEST_CHANNEL, getContext());
        lastContentsRequest = new MultipleCoreRequests.CtrlRequest(channelCtrl, "getItemsByPage", dummyChannel);

        MultipleCoreRequests multipleCoreRequest = new MultipleCoreRequests(channelRequest, lastContentsRequest, featuredPreviewsRequest);
        // The listener gets the fragment and each request object separately, in addition to the
        // batch.
        multipleCoreRequest.start(new ChannelsResponseListener(this, lastContentsRequest, channelRequest, featuredPreviewsRequest));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.fragment_channel_recycler);
        progressContainer = view.findViewById(R.id.progress_container);
        toolbar = CNToolbar.build(getActivity(), view);

        // Created here because loadChannels, run from onViewCreated, passes it to every request.
        channelCtrl = new ChannelCtrl(this);

        // Checking the key first leaves parentChannel null when it is absent, which selects the
        // top-level mode.
        if (getArguments() != null && getArguments().keySet().contains("fragment.channel.parent")) {
            this.parentChannel = getArguments().getParcelable("fragment.channel.parent");
        }

        progressContainer.setOnTouchListener(new ChannelsTouchListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the application object is a MainAppLauncher; the screen is tracked only
        // while a context is attached.
        if (getContext() != null) {
            MainAppLauncher mainApp = (MainAppLauncher) getContext().getApplicationContext();
            mainApp.getAnalytics().trackScreen("EXPLORER");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ChannelsAdapter();
        adapter.setOnChannelClickListener(new ChannelsAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(@NonNull Channel channel) {
                // If the host is not a MainActivity, the click does nothing.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).openChannel(channel);
            }

            @Override
            public void onBlockChannelClick(@NonNull Channel channel) {
                if (getContext() == null)
                    return;

                if (getContext() != null) {
                    // Builds a content URL from the base URL and the channel id, then opens it
                    // with no flags.
                    ContentActivity.openUrl(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(null), channel.getId()), DEFAULT_FLAGS, getContext());
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The progress container is made visible before the load starts.
        progressContainer.setVisibility(View.VISIBLE);

        loadChannels();

        swipeRefreshLayout.setColorSchemeResources(R.color.light_blue);
        swipeRefreshLayout.setOnRefreshListener(new ChannelsPullRefreshListener(this));

        // A minimum search length is set only at top level; inside a parent channel the toolbar
        // keeps its own setting.
        if (parentChannel == null)
            toolbar.setMinSearchLength(1);

        // The hint string depends on the mode: news search at top level, channel search inside a
        // parent.
        toolbar.enableStikySearch(parentChannel == null ? R.string.search_news : R.string.search_a_channel)
                .setOnSearchListener(new CNToolbar.OnSearchListener() {
            @Override
            public void onSubmit(String query) {
                // Inside a parent channel a submitted query is ignored, so the search stays open
                // and its text is kept.
                if (parentChannel != null)
                    return;

                SearchContentsActivity.start(query, getContext());

                // After the search activity starts, the field is cleared and the search closed,
                // ready for the next query.
                toolbar.setSearchValue("");
                toolbar.endSearch();
            }
        });
    }
}
