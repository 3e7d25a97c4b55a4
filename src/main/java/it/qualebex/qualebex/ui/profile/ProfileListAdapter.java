/*
 * Adapter with one row layout (image, title, subtitle) that binds whatever items setItems was last
 * given. Each item is rendered according to its runtime type. The image view is shown only when
 * the item yields a picture URL, and only then is ImageLoader asked to load it.
 */
package it.qualebex.qualebex.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.dataModels.Badge;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a public profile's tabs other than the activity: a content (title and first picture), a
 * comment (text and the title of the content it is on) or a badge (title and picture).
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.RowHolder> {

    /**
     * Untyped on purpose of the code: anything that is neither a UserContent nor a Comment is cast
     * to Badge when bound, so any other type throws ClassCastException.
     */
    public final List<Object> items = new ArrayList<>();

    /**
     * Replaces all rows with copies of the list's entries and rebinds everything; an empty list
     * leaves no rows.
     */
    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView subtitleView;

        public RowHolder(ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_small_article, parent, false));
            imageView = itemView.findViewById(R.id.small_article_image);
            titleView = itemView.findViewById(R.id.small_article_title);
            subtitleView = itemView.findViewById(R.id.small_article_subtitle);
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the same layout.
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        Object item = items.get(position);
        String image = null;
        if (item instanceof UserContent) {
            UserContent content = (UserContent) item;
            holder.titleView.setText(content.title);
            // Cleared so a recycled row does not keep a comment's subtitle.
            holder.subtitleView.setText("");
            // Only the first attachment is shown; a content with no attachments gets no image.
            if (!content.attachments.isEmpty()) image = content.attachments.get(0).getUri();
        } else if (item instanceof Comment) {
            // Comments have no picture, so image stays null and the row hides its image view.
            holder.titleView.setText(((Comment) item).getContent());
            holder.subtitleView.setText(((Comment) item).getContentTitle());
        } else {
            holder.titleView.setText(((Badge) item).title);
            holder.subtitleView.setText("");
            image = ((Badge) item).image;
        }
        // A recycled row keeps no picture of the item bound before.
        holder.imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) ImageLoader.load(image, holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
