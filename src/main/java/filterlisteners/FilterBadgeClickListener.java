package filterlisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;
import it.qualebex.qualebex.ui.filtered.holder.FilterBadgeHolder;

/**
 * A tap on a type badge: flips the badge's look at once, then reports the type on the next main
 * loop turn, since the report may rebind the list. kind is the caller's branch id (0) and picks
 * nothing else.
 */
public final class FilterBadgeClickListener implements View.OnClickListener {

    public final FilterBadgeHolder holder;
    public final FiltersTypeAdapter.OnFilterTypeClickListener listener;
    public final Filter filter;

    public FilterBadgeClickListener(FilterBadgeHolder holder, FiltersTypeAdapter.OnFilterTypeClickListener listener, Filter filter, int kind) {
        this.holder = holder;
        this.listener = listener;
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        holder.active = !holder.active;
        holder.setActiveBadge();
        holder.mainHandler.post(() -> listener.onFilterTypeClick(filter));
    }
}
