/*
 * Shows a filter title as a tappable badge in a RecyclerView row and switches the badge between
 * two looks. The constructor inflates the row and gives it the inverted background and plain text
 * color. bind then sets the title, derives the active flag and calls setActiveBadge, which picks
 * both the background and the text color from that flag, so after binding the look depends only on
 * the flag. Taps anywhere on the row go to a FilterBadgeClickListener built with this holder, the
 * filter and the adapter's listener.
 */
package it.qualebex.qualebex.ui.filtered.holder;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import filterlisteners.FilterBadgeClickListener;

public class FilterBadgeHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_VALUE = 0;
    public final Handler mainHandler;
    public final LinearLayout badgeContainer;
    public final QualeBexTextView badgeText;
    public boolean active;

    public FilterBadgeHolder(ViewGroup parent) {
        super(ViewInflater.inflate(parent, R.layout.item_filter_badge, parent, false));
        badgeContainer = itemView.findViewById(R.id.search_filter_badge_container);
        badgeText = itemView.findViewById(R.id.search_filter_badge);
        badgeContainer.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.card_category_inverted));
        badgeText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.onboarding_category_text_color));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void bind(Filter filter, boolean ids, FiltersTypeAdapter.OnFilterTypeClickListener clickListener) {
        String title = filter.getTitle();
        badgeText.setText(title);
        // The flag is the inverse of the argument: passing false makes the badge active, which
        // shows the inverted background with the plain text color.
        active = !ids;
        setActiveBadge();

        // A new listener is made on each bind, so it carries the filter now shown rather than one
        // from an earlier recycled position.
        itemView.setOnClickListener(new FilterBadgeClickListener(this, clickListener, filter, 0));
    }

    public void setActiveBadge() {
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), active ? R.drawable.card_category_inverted : R.drawable.card_category);
        badgeContainer.setBackground(drawable);
        int color = ContextCompat.getColor(itemView.getContext(), active ? R.color.onboarding_category_text_color : R.color.onboarding_category_text_color_selected);
        badgeText.setTextColor(color);
    }
}
