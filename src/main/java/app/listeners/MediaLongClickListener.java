/*
 * Puts the media list into edit mode on a long press of any item except the one just past the last
 * content. The long press is reported as consumed only for that trailing item.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;

public final class MediaLongClickListener implements View.OnLongClickListener {

    public final NewContentMediaAdapter adapter;
    public final NewContentMediaHolder holder;

    public MediaLongClickListener(NewContentMediaAdapter adapter, NewContentMediaHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        //Requirements
        NewContentMediaAdapter adapter = this.adapter;
        boolean outcome = true;

        //Enable editing unless the item is at the position after the last content
        if (holder.getAbsoluteAdapterPosition() != adapter.contentList.getSize()) {
            adapter.setEditing(true);
            outcome = false;
        }

        return outcome;
    }

}
