/*
 * Shows the available filters as selectable badges in a list and remembers which of them are
 * selected. The adapter keeps its own copies of the item and selection lists, and each badge is
 * bound with its filter, a selected flag and the shared click listener. Callers change the
 * selection only by replacing it, either with a single filter or with a whole list.
 */
package it.qualebex.qualebex.ui.filtered.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.holder.FilterBadgeHolder;

import java.util.ArrayList;

public class FiltersTypeAdapter extends RecyclerView.Adapter<FilterBadgeHolder> {

    public final ArrayList<Filter> items = new ArrayList<>();
    public final OnFilterTypeClickListener listener;
    public ArrayList<Filter> selectedItems;

    public FiltersTypeAdapter(ArrayList<Filter> items, ArrayList<Filter> selectedItems, @NonNull OnFilterTypeClickListener listener) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not change the rows.
        this.items.addAll(items);
        this.selectedItems = new ArrayList<>();
        // A null selection is accepted and leaves the selection empty.
        if(selectedItems != null) this.selectedItems.addAll(selectedItems);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public FilterBadgeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterBadgeHolder(parent);
    }

    @Override
    public void onBindViewHolder(FilterBadgeHolder holder, int position) {
        // The selected flag comes from contains, so a badge counts as selected when the selection
        // holds a filter equal to it.
        holder.bind(items.get(position),selectedItems.contains(items.get(position)),listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearSelected(Filter filter){
        // Replaces the whole selection with exactly this one filter, so after this call only that
        // filter is selected.
        selectedItems = new ArrayList<>();
        selectedItems.add(filter);
    }

    public void setSelected(ArrayList<Filter> selectedItems) {
        this.selectedItems = new ArrayList<>();
        // Copies the given list, so later changes to the caller's list do not change the
        // selection.
        this.selectedItems.addAll(selectedItems);
    }

    public interface OnFilterTypeClickListener{
        void onFilterTypeClick(Filter filter);
    }
}
