package it.qualebex.qualebex.ui.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelDetailAdapter;
import it.qualebex.network.CoreController;

import java.util.List;

/**
 * Puts the received channels into the adapter and hides the spinner; an error hides it and says
 * the list could not be loaded.
 */
public final class ChannelListCallback implements CoreController.ParsedResponse
{
    public final ProgressBar progressBar;

    public final ChannelDetailAdapter adapter;

    @Override
    public final void onError(String message) {
        this.progressBar.setVisibility(View.GONE);
        Toast.makeText(progressBar.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onSuccess(Object response) {
        List<Channel> response2 = (List<Channel>) response;
        // A null result leaves the spinner showing and the list unchanged.
        if(response2 != null) {
            this.progressBar.setVisibility(View.GONE);
            ChannelDetailAdapter listAdapter = this.adapter;
            listAdapter.setData(response2);
            // The whole list is replaced, so a full refresh is used.
            listAdapter.notifyDataSetChanged();
        }
    }

    public ChannelListCallback(ProgressBar progressBar, ChannelDetailAdapter adapter) {
        this.progressBar = progressBar;
        this.adapter = adapter;
    }
}
