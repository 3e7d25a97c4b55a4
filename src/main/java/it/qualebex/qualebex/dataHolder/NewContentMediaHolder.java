package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.HolderActionClickListener;
import app.listeners.MediaLongClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * One picked photo or video of a new content: its preview, a play mark on videos, the cover mark
 * on the first photo and, while the list is being edited, the remove mark. A long press starts
 * editing; a tap while editing removes the item.
 */
public class NewContentMediaHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final View videoIcon;
    public final View coverLabel;
    public final View removeIcon;

    public NewContentMediaHolder(ViewGroup parent, NewContentMediaAdapter adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_media_item, parent, false));
        image = itemView.findViewById(R.id.new_media_image);
        videoIcon = itemView.findViewById(R.id.new_media_video_icon);
        coverLabel = itemView.findViewById(R.id.new_media_cover);
        removeIcon = itemView.findViewById(R.id.new_media_remove);
        itemView.setOnClickListener(new HolderActionClickListener(0, adapter, this));
        itemView.setOnLongClickListener(new MediaLongClickListener(adapter, this));
    }

    public void bind(NewContentMediaAdapter.NewMedia media, boolean editing) {
        ImageLoader.load(media.path, image);
        videoIcon.setVisibility(media.type == 1 ? View.VISIBLE : View.GONE);
        coverLabel.setVisibility(media.isCover ? View.VISIBLE : View.GONE);
        removeIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
    }
}
