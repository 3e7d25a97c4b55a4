package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.core.models.content.ContentDetails;

/**
 * A list of contents whose rows open the tapped content (ButtonClickListener kind 2 reads the row's
 * item from items). Nothing in the app builds one yet.
 */
public final class ContentListAdapter {

    public final List<ContentDetails> items = new ArrayList<>();

    /**
     * A row of the list, linked back to its adapter.
     */
    public static final class ContentItemHolder extends RecyclerView.ViewHolder {
        public final ContentListAdapter adapter;

        public ContentItemHolder(View itemView, ContentListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }
    }
}
