/*
 * Shows upload categories as rows of image and title, drawn from a list the adapter owns and
 * setData fills. setData swaps the list contents without notifying RecyclerView, so rows change
 * only after a refresh is requested. Each holder receives the adapter's listener when it is
 * created and, at each bind, a click listener that carries the bound category.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemSelectionClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;
import it.qualebex.qualebex.ui.listener.NewTypeUploadEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-view-type list of upload categories. Each tap is reported to the
 * NewTypeUploadEventListener through ItemSelectionClickListener.
 */
public class NewTypeUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int currentType) {

        // Every view type gets the same holder, so currentType is ignored.
        return new ContentTypeHolder(parent, this.listener);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ContentTypeHolder.
        ContentTypeHolder h = (ContentTypeHolder) holder;
        ContentTypeCategoryModel item = items.get(position);
        h.bind(item);
    }

    public NewTypeUploadAdapter(NewTypeUploadEventListener listener) {
        this.listener = listener;
    }

    public void setData(List<ContentTypeCategoryModel> types) {
        items.clear();
        items.addAll(types);
    }

    public static final class ContentTypeHolder extends RecyclerView.ViewHolder {
        public final NewTypeUploadEventListener listener;
        public final AppCompatImageView imageView;
        public final QualeBexTextView titleView;

        public ContentTypeHolder(ViewGroup parent, NewTypeUploadEventListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_type_upload, parent, false));
            this.listener = listener;
            imageView = itemView.findViewById(R.id.new_product_image);
            titleView = itemView.findViewById(R.id.new_product_title);
        }

        void bind(ContentTypeCategoryModel type) {
            // ImageLoader fills the image from the model's image value. The click listener is
            // rebuilt at each bind, so a reused holder reports its current category, built with
            // code 0.
            ImageLoader.load(type.getImage(), imageView);
            titleView.setText(type.getTitle());
            itemView.setOnClickListener(new ItemSelectionClickListener(0, this, type));
        }

    }

    /**
     * Owned list that getItemCount and onBindViewHolder read directly; setData clears it and
     * copies entries in.
     */
    public final ArrayList<ContentTypeCategoryModel> items = new ArrayList<>();
    public final NewTypeUploadEventListener listener;

}
