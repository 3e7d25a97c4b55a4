/*
 * Feeds the action bottom sheet: position 0 is always the close row, and each later position shows
 * the action at its position minus one. Both row kinds report to the same OnDialogClickListener,
 * either as an action type or as a close.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetCloseHolder;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetFeedHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the feed action sheet: a close row on top, then one row per action.
 */
public class BottomSheetFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CLOSE = 0;
    public static final int TYPE_ACTION = 1;

    public final OnDialogClickListener clickListener;
    public List<Feed> items = new ArrayList<>();

    public BottomSheetFeedAdapter(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<Feed> items) {
        // Stores the given list as is and does not notify; the caller must refresh the adapter
        // after replacing it.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CLOSE : TYPE_ACTION;
    }

    @Override
    public int getItemCount() {
        // One extra row for the close entry, so an empty action list still shows the close row.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_CLOSE ? new BottomSheetCloseHolder(parent, clickListener) : new BottomSheetFeedHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Close rows have nothing to bind; action rows shift by one, so position 1 binds items[0].
        if (holder instanceof BottomSheetFeedHolder) {
            ((BottomSheetFeedHolder) holder).bind(items.get(position - 1));
        }
    }

    public interface OnDialogClickListener {
        void onItemClick(Feed.ActionType action);

        void onItemClose();
    }
}
