/*
 * Reacts to a row's checkbox in the dislike list. It finds the row for the holder's current
 * position and updates that row unless rows are static. It then reports the row's dislike to the
 * outer listener and, for non-static rows, recolours the title to match the new checked state.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;

public final class DislikeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final DislikeAdapter.DislikeHolder holder;

    public DislikeCheckedListener(DislikeAdapter.DislikeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // -1 is RecyclerView's NO_POSITION, returned while the holder is not bound to an item, so
        // the change is ignored.
        final int adapterPosition = holder.getBindingAdapterPosition();
        if (adapterPosition == -1) {
            return;
        }
        final DislikeAdapter.DislikeRow item = holder.outer.rows.get(adapterPosition);

        if(!holder.outer.staticRows) {
            item.toggle(isChecked);
        }

        if(holder.outer.listener != null) {
            holder.outer.listener.onSelect(item.getDislike());
        }

        if(!holder.outer.staticRows) {
            final Context ctx = holder.itemView.getContext();
            final int color = ContextCompat.getColor(ctx, !isChecked ? R.color.black_1000 : R.color.lightTextColor);

            holder.title.setTextColor(color);
        }
    }
}
