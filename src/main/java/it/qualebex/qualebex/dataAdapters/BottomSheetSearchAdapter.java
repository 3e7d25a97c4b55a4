/*
 * Keeps the full term list in data and the shown subset in items; counting and binding use only
 * items, and each holder receives the listener when it is created.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataHolder.BottomSheetSearchHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Search terms of the search bottom sheet, filtered by the typed text (case-insensitive
 * "contains"; empty text shows all).
 */
public class BottomSheetSearchAdapter extends RecyclerView.Adapter<BottomSheetSearchHolder> {
    public List<String> data = new ArrayList<>();
    public List<String> items = new ArrayList<>();
    public OnDialogClickListener clickListener;

    public void setOnCategoryClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * items starts as a copy of data, so filtering later replaces items and leaves data untouched.
     */
    public void setData(List<String> data) {
        this.data = data;
        this.items = new ArrayList<>(data);
    }

    /**
     * Rebuilds items from data, keeping data's order. For example, with data Pizza and Pasta, the
     * query PI becomes pi and keeps only Pizza. An empty or null query keeps every term, since
     * every string contains the empty string.
     */
    public void filterData(String query) {
        items = new ArrayList<>();
        String text = query == null ? "" : query.toLowerCase();
        for (String term : data) {
            if (term.toLowerCase().contains(text)) items.add(term);
        }
    }

    @NonNull
    @Override
    public BottomSheetSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomSheetSearchHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetSearchHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnDialogClickListener {
        void onItemClick(@NonNull String query);

        /**
         * The row's click; the same as onItemClick.
         */
        default void onItemClicked(@NonNull String query) {
            onItemClick(query);
        }
    }
}
