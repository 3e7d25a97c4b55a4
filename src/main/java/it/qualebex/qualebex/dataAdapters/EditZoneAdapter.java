/*
 * Shows a list of subscription options. Each row is bound to an EditZoneHolder that is given the
 * adapter's one click listener. setData replaces the list and redraws it. updateData only changes
 * checked flags in place and does not notify, so the caller must refresh the rows afterwards. The
 * updating flag is only stored and returned here.
 */
package it.qualebex.qualebex.dataAdapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;

import java.util.ArrayList;
import java.util.List;

public class EditZoneAdapter extends RecyclerView.Adapter<EditZoneHolder> {

    public interface OnEdiZoneClickListener {
        void onRowClick(@NonNull SubscriptionOption subscriptionOption);
    }

    public final ArrayList<SubscriptionOption>      subscriptionOptions = new ArrayList<>();
    public final OnEdiZoneClickListener             clickListener;
    public boolean                                  updating;

    public EditZoneAdapter(OnEdiZoneClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return subscriptionOptions.size();
    }

    @Override
    public long getItemId(int position) {
        // Both the id and the view type equal the position, so every position gets its own view
        // type and holders are never shared between positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public boolean isUpdating() {
        return updating;
    }

    @Override
    public void onBindViewHolder(@NonNull EditZoneHolder holder, int position) {
        holder.bind(subscriptionOptions.get(position));
    }

    @NonNull
    @Override
    public EditZoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditZoneHolder(parent, clickListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SubscriptionOption> options) {
        subscriptionOptions.clear();
        subscriptionOptions.addAll(options);
        notifyDataSetChanged();
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Clears every option's flag, then sets each option whose name matches (ignoring case) to the
     * opposite of the passed option's flag. For example, passing a checked option leaves all
     * options unchecked. If the passed object is itself in the list, its flag is already false
     * when read, so it ends up checked.
     */
    public void updateData(SubscriptionOption subscriptionOption) {
        for(SubscriptionOption item : subscriptionOptions) {
            item.setChecked(false);
            if(item.getName().equalsIgnoreCase(subscriptionOption.getName())) {
                item.setChecked(!subscriptionOption.isChecked());
            }
        }
    }
}
