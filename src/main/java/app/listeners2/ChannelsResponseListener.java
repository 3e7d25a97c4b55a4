/*
 * Turns the results of three requests for the channels screen into adapter data on the fragment.
 * When onAllFinished reports success, it builds one BlockChannel for each block that has news
 * items, pairing that block's first item with the whole channels result. It then hands over the
 * featured channels, refreshes the adapter and swaps the progress overlay for the refresh layout.
 * The listener only holds references, and the fragment owns the views and adapter it writes to.
 */
package app.listeners2;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.BlockChannel;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.fragments.ChannelsFragment;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.MultipleCoreRequests.CtrlRequest;

import java.util.ArrayList;
import java.util.List;

public final class ChannelsResponseListener implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    /**
     * Its result is read as a List of Block, and a null result is reported to the user as a load
     * error.
     */
    public final CtrlRequest blocksRequest;
    public final CtrlRequest channelsRequest;
    public final CtrlRequest featuredChannelsRequest;
    public final ChannelsFragment fragment;

    public ChannelsResponseListener(ChannelsFragment channelsFragment, CtrlRequest ctrlRequest, CtrlRequest ctrlRequest2, CtrlRequest ctrlRequest3) {
        this.fragment = channelsFragment;
        this.blocksRequest = ctrlRequest;
        this.channelsRequest = ctrlRequest2;
        this.featuredChannelsRequest = ctrlRequest3;
    }

    @Override
    public void onAllFinished(boolean success) {
        // On failure the refresh spinner stops and an error toast appears. The progress overlay is
        // hidden and the refresh layout shown so a pull can retry.
        if (!success) {
            this.fragment.progressContainer.setVisibility(View.GONE);
            this.fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
            this.fragment.swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this.fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
            return;
        }
        // A null blocks result builds no list and shows the error toast, but still falls through
        // to the featured channels and the view reset below.
        if (this.blocksRequest.getResult() != null) {
            ArrayList<BlockChannel> arrayList = new ArrayList<>();
            for (Block block : (List<Block>) this.blocksRequest.getResult()) {
                // Blocks with no news items are skipped, so get(0) is only reached on non-empty
                // lists. Every BlockChannel receives the same channels result.
                if (block.getNewsItems().size() != 0) {
                    arrayList.add(new BlockChannel((BlockItemNews) block.getNewsItems().get(0), (List) this.channelsRequest.getResult()));
                }
            }
            // If all blocks were empty, setData is not called and the adapter keeps whatever data
            // it had.
            if (!arrayList.isEmpty()) {
                this.fragment.adapter.setData(arrayList);
            } else {
                Toast.makeText(this.fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this.fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
        }
        if (this.featuredChannelsRequest.getResult() != null) {
            this.fragment.adapter.setFeatureChannel((List) this.featuredChannelsRequest.getResult());
        }
        // Reached on every successful path, including the two error-toast branches, so the spinner
        // stops and the overlay hides either way.
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.progressContainer.setVisibility(View.GONE);
        this.fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
        this.fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
