package it.qualebex.qualebex.ui.likedislike;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;

import java.util.ArrayList;
import java.util.List;

public class DislikeAdapter extends RecyclerView.Adapter<DislikeAdapter.DislikeHolder> {

    /**
     * Holds a row's editable enabled flag, copied once from the Dislike so the Dislike itself is
     * never changed by toggling.
     */
    public static class DislikeRow {
        public final Dislike dislike;    // backing dislike
        public final String title;     // dislike title
        public boolean enabled;

        public DislikeRow(Dislike dislike) {
            this.enabled = dislike.isEnabled();
            this.title = dislike.getTitle();
            this.dislike = dislike;
        }

        public Dislike getDislike() {
            return dislike;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void toggle(boolean flag) {
            this.enabled = flag;
        }
    }

    public interface OnDislikeSelect {
        /**
         * Called when an item is selected
         * @param dislike The dislike selected
         */
        void onSelect(Dislike dislike);
    }

    public final ArrayList<DislikeRow> rows = new ArrayList<>();
    public OnDislikeSelect listener;
    /**
     * When true, every row shows unchecked with black text, whatever its enabled state.
     */
    public boolean staticRows = false;

    /**
     * Sets the listener to be called when we select a row
     * @param listener The listener to set
     */
    public void setDislikeSelectListener(OnDislikeSelect listener) {
        this.listener = listener;
    }

    /**
     * Sets whether rows are shown as static, unchecked rows
     * @param staticRows True if rows are static, false by default
     */
    public void setStaticRows(boolean staticRows) {
        this.staticRows = staticRows;
    }

    /**
     * Sets the list of dislikes to display in the adapter
     * @param dislikes The dislikes to display
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDislikes(List<Dislike> dislikes) {
        // Replaces all rows. One row per dislike, in the given order, which the save comparison in
        // DislikeActivity relies on.
        this.rows.clear();
        for (Dislike dislike: dislikes) {
            rows.add(new DislikeRow(dislike));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes a dislike from the list
     * @param dislike The dislike to remove
     */
    public void remove(Dislike dislike) {
        DislikeRow rem = null;
        // Matches with equals and removes only the first match. Does nothing when no row matches.
        for (DislikeRow dr: rows) {
            if (dr.dislike.equals(dislike)) {
                rem = dr;
                break;
            }
        }
        if(rem == null) return;
        // Position is taken before removal so the correct slot is notified.
        int pos = rows.indexOf(rem);
        rows.remove(rem);
        notifyItemRemoved(pos);
    }

    /**
     * Returns the live row list, not a copy.
     */
    public List<DislikeRow> getDislikes() {
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(DislikeHolder holder, int position) {
        DislikeRow dislike = rows.get(position);
        holder.bind(dislike);
    }

    @NonNull
    @Override
    public DislikeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DislikeHolder(parent);
    }

    /**
     * ViewHolder class for a dislike
     */
    public class DislikeHolder extends RecyclerView.ViewHolder {
        public final SwitchCompat toggleSwitch;
        public final TextView title;
        /** The adapter this row belongs to, for the switch listener. */
        public final DislikeAdapter outer = DislikeAdapter.this;


        /**
         * Creates a new DislikeHolder
         * @param parent The item parent
         */
        public DislikeHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dislike, parent, false));
            this.toggleSwitch = itemView.findViewById(R.id.dislike_switch);
            this.title = itemView.findViewById(R.id.dislike_title);

            // This listener also fires when bind calls setChecked and the checked state changes.
            toggleSwitch.setOnCheckedChangeListener(new DislikeCheckedListener(this));
        }

        public void bind(DislikeRow dislike) {
            title.setText(dislike.getTitle());
            if (!staticRows) {
                // Enabled rows use lightTextColor, disabled rows black_1000.
                title.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        dislike.isEnabled() ? R.color.lightTextColor : R.color.black_1000));
                toggleSwitch.setChecked(dislike.isEnabled());
            } else {
                title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black_1000));
                toggleSwitch.setChecked(false);
            }
        }

    }

}
