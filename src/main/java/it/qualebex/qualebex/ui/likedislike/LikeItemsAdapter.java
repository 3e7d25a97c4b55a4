package it.qualebex.qualebex.ui.likedislike;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists of contents whose rows carry the like footer (bookmark, like, hide). It holds
 * the contents and asks their like states in one request as each page of them arrives.
 */
public abstract class LikeItemsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    public final List<ContentDetails> contents = new ArrayList<>();
    public final LikesViewCtrl likesViewCtrl;

    public LikeItemsAdapter(CoreActivity activity)
    {
        likesViewCtrl = new LikesViewCtrl(activity);
    }

    public static List<ContentDetails> getContents(LikeItemsAdapter<?> adapter)
    {
        return adapter.contents;
    }

    public static List<ContentDetails> contentsOf(LikeItemsAdapter<?> adapter)
    {
        return adapter.contents;
    }

    @Override
    public int getItemCount()
    {
        return contents.size();
    }

    /**
     * Only changes the list, so the caller must notify the adapter afterwards.
     */
    public void addAll(List<ContentDetails> results)
    {
        contents.addAll(results);
        final List<ContentId> ids = new ArrayList<>();
        for (ContentDetails content : results)
            ids.add(new ContentId(content));
        likesViewCtrl.fetchAll(ids);
    }

    public void clear()
    {
        contents.clear();
    }

    /**
     * Row of a content with its like footer.
     */
    public class LikeItemHolder extends RecyclerView.ViewHolder
    {
        public final LikeItemsAdapter<VH> outer = LikeItemsAdapter.this;
        public final LikeViewCtrl likeViewCtrl;

        public LikeItemHolder(@NonNull View itemView, CoreActivity activity)
        {
            super(itemView);
            likeViewCtrl = new LikeViewCtrl(likesViewCtrl, itemView, true, activity);
        }

        public void bind(@NonNull ContentDetails content)
        {
            likeViewCtrl.bind(content);
        }
    }
}
