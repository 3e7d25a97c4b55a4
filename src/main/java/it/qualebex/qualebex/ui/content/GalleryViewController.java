/*
 * Shows a content gallery as a titled, horizontally scrolling row of images. The controller looks
 * up the gallery views once, and each loadGallery call installs a new adapter whose holders load
 * each image into an ImageView.
 */
package it.qualebex.qualebex.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ViewClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentGallery;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;

public class GalleryViewController {
    public final RecyclerView recyclerView;
    public final TextView titleView;

    public GalleryViewController(View view) {
        // The parameter is reassigned to the gallery sub-view, so the recycler and the title are
        // looked up only inside it.
        view = view.findViewById(R.id.view_gallery);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));

        titleView = view.findViewById(R.id.title);
    }

    public void loadGallery(ContentGallery contentGallery) {
        // A null or empty title leaves the title view with whatever text it already had.
        if (contentGallery.getTitle() != null && !contentGallery.getTitle().isEmpty()) {
            titleView.setText(contentGallery.getTitle());
        }

        // Each call makes a fresh adapter that replaces any earlier one on the recycler.
        GalleryAdapter adapter = new GalleryAdapter(contentGallery.getImages());
        recyclerView.setAdapter(adapter);
    }

    public static final class GalleryAdapter extends RecyclerView.Adapter {
        public final ArrayList<ContentImage> images;

        public GalleryAdapter(ArrayList<ContentImage> images) {
            // Holds the caller's list itself, not a copy.
            this.images = images;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every position uses the same holder type, so viewType is ignored.
            return new GalleryImageHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GalleryImageHolder itemHolder = (GalleryImageHolder) holder;
            ContentImage image = images.get(position);
            itemHolder.load(image);
        }

        /**
         * Inner rather than static, so it can reach its adapter through GalleryAdapter.this.
         */
        public final class GalleryImageHolder extends RecyclerView.ViewHolder {
            public static final int VIEW_TYPE = 0;

            public final ImageView imageView;
            /** The adapter this holder belongs to, for the image click listener. */
            public final GalleryAdapter adapter = GalleryAdapter.this;

            public GalleryImageHolder(ViewGroup parent) {
                super(ViewInflater.inflate(parent, R.layout.view_gallery_item_small, parent, false));

                imageView = itemView.findViewById(R.id.image);
                // The click listener is set once when the holder is created, not on each bind.
                imageView.setOnClickListener(new ViewClickListener(this, 2));
            }

            private void load(ContentImage image) {
                // Loads the landscape variant of the image at medium quality.
                ImageLoader.load(image.getLandscape(ContentImage.Quality.MID), imageView);
            }
        }
    }
}
