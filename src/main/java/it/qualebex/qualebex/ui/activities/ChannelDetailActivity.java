/*
 * Shows a channel, passed in as an intent extra, above a vertical list of channels fetched for it,
 * and hosts a bottom player sheet. open builds the launching intent. onCreate reads the channel
 * back, starts the fetch through ChannelCtrl, and hands the result to ChannelListCallback, which
 * fills the adapter. Tapping a list item opens ChannelActivity for that item. The player sheet and
 * the activity share back handling and the visibility of playerViewContainer, through
 * onBackPressed, onResume and the player listener callbacks.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelDetailAdapter;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreActivity;

public class ChannelDetailActivity extends CoreActivity implements BottomPlayerSheetListener {

    /**
     * Extra key under which open stores the channel and onCreate reads it back, so both sides must
     * use this same value.
     */
    public static String CHANNEL = "CHANNEL";
    public View playerViewContainer;
    public BottomPlayerSheetDialog playerSheetDialog;

    public static void open(Context context, Channel channel) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        // putExtra accepts the Channel only through its Parcelable or Serializable overload, so
        // Channel must stay one of those.
        intent.putExtra(CHANNEL, channel);
        context.startActivity(intent);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return playerSheetDialog;
    }

    @Override
    public void onBackPressed() {
        // The sheet sees the back press first. When it returns false, the press ends here and the
        // activity stays open.
        if (!playerSheetDialog.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        // This assumes the activity was started through open. If the extras are missing, this line
        // throws.
        Channel channel = (Channel) getIntent().getExtras().get(CHANNEL);
        CNToolbar.build(this).setTitle(channel.getTitle(), CNToolbar.GRAVITY_CENTER).showBack();
        final View progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);

        // The sheet must exist before onResume or onBackPressed run, because both dereference it
        // without a check.
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        ChannelDetailAdapter channelsAdapter = new ChannelDetailAdapter();
        channelsAdapter.setOnChannelClickListener(new ChannelsAdapter.OnChannelClickListener(){
            @Override
            public void onChannelClick(@NonNull Channel item) {
                ChannelActivity.start(item, getContext());
            }

            // Block actions are ignored on this screen.
            @Override public void onBlockChannelClick(@NonNull Channel item) {}
        });

        RecyclerView recyclerView = findViewById(R.id.channel_detail_recycler);
        recyclerView.setAdapter(channelsAdapter);
        recyclerView.setLayoutManager(layoutManager);

        ChannelCtrl channelCtrl = new ChannelCtrl(this);
        ProgressBar progressBar = findViewById(R.id.progress);
        // The spinner stays visible until ChannelListCallback receives a non-null list or an error.
        progressBar.setVisibility(View.VISIBLE);
        channelCtrl.getChannels(channel, new ChannelListCallback(progressBar, channelsAdapter));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The returned Boolean is unboxed by the if, so the sheet must not return null. INVISIBLE
        // rather than GONE keeps the container's layout space reserved.
        Boolean isPlayerVisible = playerSheetDialog.onResume();
        if (isPlayerVisible) runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.VISIBLE);
        });
        else playerViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayerStop() {
        // Visibility changes are posted through runOnUiThread, so they reach the view on the UI
        // thread whichever thread the player calls from.
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onPlaying(boolean hasNext) {
        // Any playback, whether or not a next item exists, makes the player container visible
        // again.
        runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
    }
}
