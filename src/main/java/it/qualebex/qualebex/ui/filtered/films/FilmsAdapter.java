/*
 * Shows films as image tiles in a RecyclerView, using its own items list that addAll fills and
 * clear empties. onBindViewHolder tags each row with its item and loads the picture with a
 * FilmImageListener. On a failed load, that listener shows the title only if the row still carries
 * the same item. Rows without an image show the title straight away.
 */
package it.qualebex.qualebex.ui.filtered.films;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import app.listeners.MixedClickListenerF;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FilmsAdapter extends RecyclerView.Adapter<FilmsAdapter.FilmHolder> {
    /**
     * addAll and clear change this list without notifying the RecyclerView, so the caller must
     * trigger the refresh.
     */
    public final ArrayList<ContentDetails> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FilmHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new FilmHolder(parent);
    }

    @Override
    public void onBindViewHolder(final FilmHolder holder, final int position) {

        ContentDetails item = items.get(position);
        // FilmImageListener compares against this tag, so it has to be set before the load starts.
        holder.itemView.setTag(item);

        //mostro solo title se non c'è immagine
        holder.titleView.setVisibility(View.GONE);

        final String title = item.getTitle();
        holder.titleView.setText(title);

        holder.imageView.setImageDrawable(null);

        if (item.getImage() != null) {
            // Uses the original-format image at MID quality.
            final String imageUrl = item.getImage().getOriginal(ContentImage.Quality.MID);
            ImageLoader.load(imageUrl, holder.imageView, new FilmImageListener(holder, item));
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }


    }

    public void addAll(final List<ContentDetails> results) {
        items.addAll(results);
    }

    public void clear() {
        items.clear();
    }

    public final class FilmHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView  titleView;
        /** The adapter this row belongs to, for the row click listener. */
        public final FilmsAdapter outer = FilmsAdapter.this;

        public FilmHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film, parent, false));
            this.imageView = this.itemView.findViewById(R.id.image);
            this.titleView = this.itemView.findViewById(R.id.film_title);
            final View sharedView = this.itemView.findViewById(R.id.click_view);
            // Taps on click_view go to a listener built from this holder.
            sharedView.setOnClickListener(new MixedClickListenerF(this, 3));
        }
    }
}
