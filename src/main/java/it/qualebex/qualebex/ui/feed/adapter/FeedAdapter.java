/*
 * Holds the feed entries in one list and binds each to one of two holder kinds chosen per entry.
 * Pages are appended with addData. Updates from elsewhere (likes, comment counts, removals,
 * blocked users) find entries through matches, which compares an id against the entry's own id or
 * its content id, so one update can touch several entries. Item ids come from the hash of the
 * entry id, or from the position when the entry has none.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The personal feed: comment entries (someone commented, blocked users) use FeedCommentHolder,
 * every other entry FeedHolder. Entries are matched by their id or their content's id when
 * likes, comments, removals and blocks arrive.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_COMMENT = 1;

    /**
     * In dark mode the brand label of comment entries is plain text.
     */
    public final boolean isDark;
    /**
     * Final and owned by the adapter; only the methods here change it.
     */
    public final List<FeedModel> items = new ArrayList<>();
    public OnFeedClickListener listener;

    public FeedAdapter(boolean isDark) {
        this.isDark = isDark;
    }

    public void setOnFeedClickListener(OnFeedClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a page of entries.
     */
    public void addData(List<FeedModel> data) {
        int start = items.size();
        items.addAll(data);
        // The range starts at the size before appending, so 20 entries plus a page of 10 inserts
        // positions 20 to 29.
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the entry with the same id (e.g. once its reactions are loaded); the caller
     * notifies the change.
     */
    public void setData(FeedModel model) {
        for (int i = 0; i < items.size(); i++) {
            // Entries without an id are never replaced and only the first match is; a model with
            // no matching entry is not added.
            if (items.get(i).getId() != null && items.get(i).getId().equals(model.getId())) {
                items.set(i, model);
                return;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    private boolean matches(FeedModel model, String entityId) {
        ContentId contentId = model.getContentId();
        // A null id matches nothing; the content id lets an update keyed by the article reach
        // every entry pointing at it.
        return entityId != null && (entityId.equals(model.getId()) || (contentId != null && entityId.equals(contentId.getId())));
    }

    public void updateLike(String entityId, boolean like, int score) {
        for (int i = 0; i < items.size(); i++) {
            if (matches(items.get(i), entityId)) {
                try {
                    // Rebuilds the reaction from a small JSON object with the score under
                    // "reactions" and the flag under "reaction"; a JSON error ends the whole loop,
                    // leaving later matches unchanged.
                    items.get(i).setReaction(new Reaction(new JSONObject().put("reactions", score).put("reaction", like)));
                } catch (JSONException e) {
                    return;
                }
                // Each matching entry is notified on its own, and the loop goes on past the first
                // match.
                notifyItemChanged(i);
            }
        }
    }

    public void updateComment(String entityId, int score) {
        for (int i = 0; i < items.size(); i++) {
            if (matches(items.get(i), entityId)) {
                // The count replaces the old value; it is not added to it.
                items.get(i).setCommentsCount(score);
                notifyItemChanged(i);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onFeedItemRemove(String entityId) {
        Iterator<FeedModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Removes through the iterator, which avoids ConcurrentModificationException while
            // looping.
            if (matches(iterator.next(), entityId)) iterator.remove();
        }
        // A full refresh, because the removed positions are not tracked.
        notifyDataSetChanged();
    }

    /**
     * Drops every entry written by the blocked user.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onFeedBlockUser(String userId) {
        Iterator<FeedModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            FeedModel model = iterator.next();
            // An entry goes if either its source user id or its user's id equals the blocked id; a
            // null id removes nothing.
            if (userId != null && (userId.equals(model.getSourceUserId())
                    || (model.getUser() != null && userId.equals(model.getUser().getId())))) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        FeedModel model = items.get(position);
        // The comparison calls equals on the constants, so an entry with a null action or type
        // falls through to the content holder.
        return FeedModel.FeedAction.COMMENT.equals(model.getFeedAction())
                || FeedModel.FeedType.UB_USER.equals(model.getFeedType()) ? TYPE_COMMENT : TYPE_CONTENT;
    }

    @Override
    public long getItemId(int position) {
        String id = items.get(position).getId();
        // Entries without an id use their position; two different ids can share a hash.
        return id == null ? position : id.hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders take the listener when created, so holders built before setOnFeedClickListener
        // keep the earlier value.
        return viewType == TYPE_COMMENT ? new FeedCommentHolder(parent, listener) : new FeedHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Comment holders receive the inverse of isDark.
        if (holder instanceof FeedCommentHolder) {
            ((FeedCommentHolder) holder).bind(items.get(position), !isDark);
        } else {
            ((FeedHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Taps on feed entries: open comments or content, the action menu, an author's profile.
     * Entries give either their feed action or their feed type.
     */
    public interface OnFeedClickListener {
        void onShowComment(FeedModel.FeedAction feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain);

        void onShowComment(FeedModel.FeedType feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain);

        void onShowContent(FeedModel.FeedAction feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain);

        void onShowContent(FeedModel.FeedType feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain);

        void onTopMenuClick(FeedModel.FeedAction contentActionType, ContentId contentId);

        void onTopMenuClick(FeedModel.FeedType contentActionType, ContentId contentId);

        void onShowProfile(String profileId);
    }
}
