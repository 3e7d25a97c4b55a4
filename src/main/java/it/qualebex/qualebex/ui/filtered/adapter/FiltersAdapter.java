/*
 * Shows one radio row per filter and checks only the row whose position equals selectedIndex. Each
 * holder gets the listener, which reports clicks by index. The adapter keeps its own copy of the
 * filters, and setSelected only changes the index, so rows show the new choice once they are bound
 * again. getSelectedFilter applies the same index to a list the caller passes.
 */
package it.qualebex.qualebex.ui.filtered.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.holder.FilterRadioHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio list of the single-choice filters: exactly the selected one is checked.
 */
public class FiltersAdapter extends RecyclerView.Adapter<FilterRadioHolder>
{
    public final ArrayList<Filter> items = new ArrayList<>();
    public final OnFilterClickListener listener;
    public int selectedIndex;

    public FiltersAdapter(ArrayList<Filter> items, int selectedIndex, @NonNull OnFilterClickListener listener)
    {
        // The filters are copied into the adapter's own list, so later changes to the caller's
        // list do not alter the rows.
        this.items.addAll(items);
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterRadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new FilterRadioHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterRadioHolder holder, int position)
    {
        // Only the row at selectedIndex is checked; an index outside 0..size-1, such as -1, leaves
        // every row unchecked.
        holder.bind(items.get(position), position == selectedIndex);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void setSelected(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The selected filter of the given list, or null when none is selected.
     */
    public Filter getSelectedFilter(List<Filter> filters)
    {
        // The bounds check turns an index past the end into null; for example, index 3 with 3
        // filters gives null, and index 2 gives the last filter.
        return selectedIndex >= 0 && selectedIndex < filters.size() ? filters.get(selectedIndex) : null;
    }

    public interface OnFilterClickListener
    {
        void onFilterClick(int index);
    }
}
