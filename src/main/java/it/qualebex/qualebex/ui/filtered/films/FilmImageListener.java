package it.qualebex.qualebex.ui.filtered.films;

import android.view.View;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Mostra il titolo se l'immagine non si carica e il holder mostra ancora lo stesso elemento.
 */
public final class FilmImageListener implements ImageLoader.ImageLoadListener {
    public final FilmsAdapter.FilmHolder holder;
    public final ContentDetails details;

    public FilmImageListener(final FilmsAdapter.FilmHolder holder, final ContentDetails details) {
        this.holder = holder;
        this.details = details;
    }

    @Override
    public final void onSuccess() {
        // Doesn't matters
    }

    @Override
    public final void onError() {
        // Compares ids with the holder's current tag. If the holder has been rebound to another
        // film, its title is left alone. onBindViewHolder sets the tag before loading, so it is
        // not null here.
        if (this.details.getId().equals(((ContentDetails) this.holder.itemView.getTag()).getId())) {
            holder.titleView.setVisibility(View.VISIBLE);
        }
    }
}
