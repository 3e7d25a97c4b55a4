/*
 * Backs a vertical RecyclerView of content items with an optional loading row at position 0; while
 * loading is true, the count is one higher and every item shifts down one position. New items are
 * prepended, and loading changes are posted to the RecyclerView, where SetLoadingRunnable applies
 * them. Every row is bound with the shared home coordinates for its distance text.
 */
package it.qualebex.qualebex.ui.map;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<ContentDetails> items = new ArrayList<>();
    public final RecyclerView recyclerView;
    public final static class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(@NonNull ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_loading, parent, false));
        }
    }

    public MapListHolder.OnClickListener clickListener;
    public LatLng homeCoordinates;
    /**
     * Starts true, so an empty list first shows only the loading row.
     */
    public boolean loading = true;

    /**
     * The adapter attaches itself to the given RecyclerView along with a vertical linear layout
     * manager.
     */
    public MapListAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and appears only at position 0 while loading; every other row
        // is type 0.
        int result;
        if (loading) {
            if (0 == position) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }

    public void addItems(List<ContentDetails> items) {
        this.items.addAll(0, items);
        // The whole list is refreshed, since the old items' positions shift along with the new
        // insertions.
        notifyDataSetChanged();
    }

    public void setHome(LatLng coordinates) {
        this.homeCoordinates = coordinates;
    }

    public void setInLoading(boolean newLoadingState) {
        // Posting defers the change to the RecyclerView's message queue rather than changing the
        // adapter inside this call.
        SetLoadingRunnable runnable = new SetLoadingRunnable(this, newLoadingState);
        recyclerView.post(runnable);
    }

    public void setListener(MapListHolder.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        if (getItemViewType(adapterPosition) == 0) {
            int position;
            if (loading) {
                // For example, while loading with 3 items, adapter position 1 binds items[0] and
                // position 3 binds items[2], which gets no divider because it is last.
                position = adapterPosition - 1;
            } else {
                position = adapterPosition;
            }
            ((MapListHolder) holder).bind(items.get(position), position != items.size() - 1, homeCoordinates);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadingHolder(parent);
        } else {
            return new MapListHolder(parent, clickListener);
        }
    }


}
