/*
 * Switches a tag row between its profile picture and its placeholder when ImageLoader finishes the
 * load started in TagViewHolder.bind.
 */
package it.qualebex.qualebex.ui.content.tags;

import android.view.View;

import it.qualebex.qualebex.utils.ImageLoader;

public final class TagImageListener implements ImageLoader.ImageLoadListener {
    public final TagsAdapter.TagViewHolder viewHolder;

    public TagImageListener(TagsAdapter.TagViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onSuccess() {
        TagsAdapter.TagViewHolder holder = this.viewHolder;
        holder.profilePicture.setVisibility(View.VISIBLE);
        holder.profilePicturePlaceholder.setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        TagsAdapter.TagViewHolder holder = this.viewHolder;
        // INVISIBLE, unlike GONE, keeps the picture's space in the layout while the placeholder is
        // shown.
        holder.profilePicture.setVisibility(View.INVISIBLE);
        holder.profilePicturePlaceholder.setVisibility(View.VISIBLE);
    }
}
