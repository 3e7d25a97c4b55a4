/*
 * Turns one subscription option into a row inflated from item_edit_zone. The constructor inflates
 * the row and finds its views once, and bind copies the option's title, label, dimmed state and
 * checked state onto them. Check changes and row taps go to listener objects that receive this
 * holder and the option.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.EditZoneCheckedListener;
import app.clicklisteners.EditZoneInfoClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataAdapters.EditZoneAdapter;

/**
 * One feed sort/zone option: title, label and a check button. Disabled options are dimmed and
 * only explain why when tapped.
 */
public class EditZoneHolder extends RecyclerView.ViewHolder {
    public final EditZoneAdapter.OnEdiZoneClickListener listener;
    public final TextView title;
    public final TextView label;
    public final CompoundButton check;

    public EditZoneHolder(ViewGroup parent, @NonNull EditZoneAdapter.OnEdiZoneClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_zone, parent, false));
        this.listener = listener;
        this.title = itemView.findViewById(R.id.edit_zone_title);
        this.label = itemView.findViewById(R.id.edit_zone_label);
        this.check = itemView.findViewById(R.id.edit_zone_check);
    }

    public void bind(SubscriptionOption option) {
        title.setText(option.getTitle());
        label.setText(option.getLabel());
        // GONE rather than INVISIBLE, so a row with a null or empty label takes no space for it.
        label.setVisibility(option.getLabel() == null || option.getLabel().isEmpty() ? View.GONE : View.VISIBLE);
        // Disabled options are only drawn at half opacity: bind never calls setEnabled on the
        // check or the row, so both still take input.
        itemView.setAlpha(option.isDisabled() ? 0.5f : 1f);
        // The listener is set after the state, so binding does not report a click.
        check.setOnCheckedChangeListener(null);
        check.setChecked(option.isChecked());
        check.setOnCheckedChangeListener(new EditZoneCheckedListener(this, option));
        // The whole row, not just the check, gets a tap listener bound to this option.
        itemView.setOnClickListener(new EditZoneInfoClickListener(this, option, 0));
    }
}
