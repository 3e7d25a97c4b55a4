/*
 * Holds one option row of the feed bottom sheet, showing a Feed's title, optional description and
 * optional icon. The sheet's click callback is stored on the holder and passed on through a
 * listener set at each bind.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import listeners.BottomSheetClickListener;

public class BottomSheetFeedHolder extends RecyclerView.ViewHolder
{
    public final AppCompatImageView      icon;
    public final QualeBexTextView   title;
    public final QualeBexTextView   description;
    public final BottomSheetFeedAdapter.OnDialogClickListener clickListener;

    public BottomSheetFeedHolder(ViewGroup parent, @NonNull BottomSheetFeedAdapter.OnDialogClickListener clickListener)
    {
        super(ViewInflater.inflate(parent, R.layout.item_bottom_sheet_feed, parent, false));

        this.icon = this.itemView.findViewById(R.id.bottom_sheet_feed_icon);
        this.title = this.itemView.findViewById(R.id.bottom_sheet_feed_title);
        this.description = this.itemView.findViewById(R.id.bottom_sheet_feed_desc);

        this.clickListener = clickListener;
    }

    /**
     * Every field is rewritten on each call, so a recycled row shows nothing from the option it
     * showed before.
     */
    public void bind(final Feed feed)
    {
        this.title.setText(feed.getTitle());

        // A null or empty description hides the view; the text is then left as it was but is not
        // visible.
        this.description.setVisibility(feed.getDescription() != null && !feed.getDescription().isEmpty() ? View.VISIBLE : View.GONE);
        if (feed.getDescription() != null && !feed.getDescription().isEmpty())
        {
            this.description.setText(feed.getDescription());
        }

        // A null icon clears any drawable left in the view by an earlier option.
        if (feed.getIcon() != null)
        {
            this.icon.setImageDrawable(feed.getIcon());
        }
        else
        {
            this.icon.setImageDrawable(null);
        }

        // A new listener per bind ties the click to this holder and the current feed, with the
        // code 1.
        this.itemView.setOnClickListener(new BottomSheetClickListener(this, feed, 1));
    }
}
