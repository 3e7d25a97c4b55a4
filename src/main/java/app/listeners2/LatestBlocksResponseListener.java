/*
 * Merges the results of two requests into the latest-blocks fragment once both finish. A failure
 * or a missing result clears the loading flag, stops the refresh spinner and shows a retry view
 * wired to MixedClickListenerA. Otherwise the fragment's channels list is rebuilt from both
 * results and sorted newest first, and the primary result is sorted on its own. Both lists go to
 * the adapter, and loadMore decides whether the adapter is cleared and refreshCount increased
 * first.
 */
package app.listeners2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.listeners.MixedClickListenerA;
import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.MultipleCoreRequests.CtrlRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class LatestBlocksResponseListener implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    public final CtrlRequest primaryRequest;
    public final CtrlRequest secondaryRequest;
    public final boolean loadMore;
    public final BlockHomeLatestFragment fragment;

    public LatestBlocksResponseListener(BlockHomeLatestFragment blockHomeLatestFragment, CtrlRequest ctrlRequest, CtrlRequest ctrlRequest2, boolean z) {
        this.fragment = blockHomeLatestFragment;
        this.primaryRequest = ctrlRequest;
        this.secondaryRequest = ctrlRequest2;
        this.loadMore = z;
    }

    @Override
    public void onAllFinished(boolean success) {
        // A null result from either request takes this path even when success is true.
        if (!success || this.primaryRequest.getResult() == null || this.secondaryRequest.getResult() == null) {
            this.fragment.loading = false;
            this.fragment.swipeRefresh.setRefreshing(false);
            this.fragment.retryView.setVisibility(View.VISIBLE);
            this.fragment.retryView.setOnClickListener(new MixedClickListenerA(this.fragment, 3));
        } else if (this.primaryRequest.getResult() != null && this.secondaryRequest.getResult() != null) {
            // The fragment's own list is cleared and refilled in place, so holders of that list
            // see the merged contents.
            ArrayList items = this.fragment.channels;
            items.clear();
            items.addAll((Collection) this.primaryRequest.getResult());
            items.addAll((Collection) this.secondaryRequest.getResult());
            Collections.sort(items, new ChannelCreatedComparator());
            // Sorted separately and passed as setData's second list, so it holds only the primary
            // channels.
            ArrayList arrayList = (ArrayList) this.primaryRequest.getResult();
            Collections.sort(arrayList, new ChannelCreatedComparator());
            if (this.fragment.adapter != null) {
                if (!this.loadMore) {
                    this.fragment.adapter.clearData();
                    this.fragment.refreshCount++;
                }
                // When at most one item remains after any clearing, a runnable is posted to the
                // main looper to run 300 ms later.
                if (this.fragment.adapter.getItemCount() <= 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.PlayerAreaHideOrScrollTopRunnable(this.fragment, 7), 300);
                }
                this.fragment.adapter.setData(items, arrayList);
                this.fragment.adapter.updateData(this.fragment.showToday);
            }
            this.fragment.loading = false;
            this.fragment.swipeRefresh.setRefreshing(false);
            this.fragment.retryView.setVisibility(View.GONE);
        }
    }
}
