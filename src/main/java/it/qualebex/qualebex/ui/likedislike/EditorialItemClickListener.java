/*
 * Toggles one dislike in the adapter's shared selection when its row is tapped. It then forwards
 * the tap to the adapter's click listener and asks the adapter to rebind that row.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.view.View;

import it.qualebex.qualebex.core.models.Dislike;

public final class EditorialItemClickListener implements View.OnClickListener {

    public final EditorialAdapter adapter;
    public final Dislike dislike;
    public final EditorialAdapter.FilterViewHolder holder;
    public final int position;

    public EditorialItemClickListener(EditorialAdapter adapter,
                               Dislike dislike,
                               EditorialAdapter.FilterViewHolder holder,
                               int position) {

        this.adapter = adapter;
        this.dislike = dislike;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The selection changes before the click listener runs, so the listener already sees the
        // new state; notifyItemChanged then redraws the row at the position captured at
        // construction.
        if(adapter.selected.contains(dislike)) {
            adapter.selected.remove(dislike);
        } else {
            adapter.selected.add(dislike);
        }

        adapter.clickListener.onClick(holder.itemView);
        adapter.notifyItemChanged(position);
    }
}
