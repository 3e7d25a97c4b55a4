/*
 * Binds a list of Dislike topics to CategoryHolder badges; each holder receives the listener given
 * at construction, so a tap reaches onCategoryClick.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataHolder.CategoryHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics (dislikes) shown as category badges; a tap goes to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
    public final OnCategoryClickListener clickListener;
    /**
     * Starts empty, so getItemCount is 0 before setData.
     */
    public List<Dislike> items = new ArrayList<>();

    public CategoryAdapter(OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list itself and redraws every badge at once, so a replacement list of topics
     * shows without further calls.
     */
    public void setData(List<Dislike> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The default onCategoryClickListener forwards to onCategoryClick, so implementers only need
     * to write that one method.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(Dislike category);

        /**
         * The badge's click; the same as onCategoryClick.
         */
        default void onCategoryClickListener(Dislike category) {
            onCategoryClick(category);
        }
    }
}
