/*
 * Holds the feed rows of a wizard list and builds a FeedWizardHolder for each row. Each holder
 * takes the flex flag and the click listener at the moment it is created, so both setters must run
 * before the list is laid out. setData drops the first feed of each group, while setZoneData
 * copies the list unchanged and does not notify. removeSkipData and setSkipData clear subscription
 * flags in place and redraw only the rows they change.
 */
package it.qualebex.qualebex.dataAdapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class FeedWizardAdapter extends RecyclerView.Adapter<FeedWizardHolder> {

    public interface OnWizardClickListener {
        void onItemClick(@NonNull FeedModel feedModel);
        void onListClick(@NonNull FeedModel feedModel);
    }

    public final ArrayList<FeedModel>   feeds       = new ArrayList<>();
    public boolean                      isFlexRecycler;
    public OnWizardClickListener        wizardClickListener;

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedWizardHolder holder, int position) {
        holder.bind(feeds.get(position));
    }

    @NonNull
    @Override
    public FeedWizardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The flag and listener are read here, not at bind time, so changing them later affects
        // only holders created afterwards. Because the view type equals the position, every
        // position creates its own holder.
        return new FeedWizardHolder(parent, isFlexRecycler, wizardClickListener);
    }

    /**
     * Unsubscribes only the rows whose title matches this fixed text, ignoring case, and notifies
     * each changed row separately.
     */
    public void removeSkipData() {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getTitle().equalsIgnoreCase("NON MI INTERESSA")) {
                feeds.get(i).setIsSubscribe(false);
                notifyItemChanged(i);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@NonNull List<FeedModel> data) {
        feeds.clear();
        ArrayList<String> categories = new ArrayList<>();
        // For example, [A in group g, B in group g, C with no group] gives [B, C]. A group given
        // as the text "null" in any case counts as no group. The check against groups already seen
        // is case-sensitive.
        for(FeedModel feed : data) {
            // The first feed seen for each group only records the group and is not listed
            if (feed.getGroup() != null && !feed.getGroup().equalsIgnoreCase("null") && !feed.getGroup().isEmpty()
                    && !categories.contains(feed.getGroup())) {
                categories.add(feed.getGroup());
                continue;
            }
            feeds.add(feed);
        }
        notifyDataSetChanged();
    }

    public void setIsFlexRecycler(boolean isFlexRecycler) {
        this.isFlexRecycler = isFlexRecycler;
    }

    public void setOnCategoryClickListener(@NonNull OnWizardClickListener listener) {
        this.wizardClickListener = listener;
    }

    /**
     * Clears the subscription of every subscribed row and redraws only those rows.
     */
    public void setSkipData() {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).isSubscribe()) {
                feeds.get(i).setIsSubscribe(false);
                notifyItemChanged(i);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setZoneData(@NonNull List<FeedModel> data) {
        feeds.clear();
        feeds.addAll(data);
    }
}
