/*
 * Forwards a FilterRadioHolder's radio button to the FiltersAdapter's OnFilterClickListener;
 * unchecking a button reports nothing.
 */
package filterlisteners;

import android.widget.CompoundButton;

import it.qualebex.qualebex.ui.filtered.adapter.FiltersAdapter;
import it.qualebex.qualebex.ui.filtered.holder.FilterRadioHolder;

/**
 * A filter row's radio button turning on reports the row's position as the chosen filter.
 */
public final class FilterRadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final FilterRadioHolder holder;
    public final FiltersAdapter.OnFilterClickListener listener;

    public FilterRadioCheckedListener(FilterRadioHolder holder, FiltersAdapter.OnFilterClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The position is read when the change happens, so it follows the holder's current
        // binding; it is RecyclerView.NO_POSITION while the holder has none.
        if (checked) listener.onFilterClick(holder.getBindingAdapterPosition());
    }
}
