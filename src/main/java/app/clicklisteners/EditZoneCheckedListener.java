/*
 * Reacts to a zone's check box changing: for an enabled option, a newly checked state reports the
 * option to the holder's row listener, while a disabled option has its box reset to the option's
 * own checked state and shows an info toast.
 */
package app.clicklisteners;

import android.widget.CompoundButton;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;

public final class EditZoneCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final EditZoneHolder holder;
    public final SubscriptionOption option;

    public EditZoneCheckedListener(EditZoneHolder holder, SubscriptionOption option)
    {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (!option.isDisabled()) {
            // Unchecking an enabled option reports nothing to the listener.
            if (isChecked)
                holder.listener.onRowClick(option);
        } else {
            // disabled zones keep their state and only show an info message
            buttonView.setChecked(option.isChecked());
            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.edit_zone_dialog_info), Toast.LENGTH_SHORT).show();
        }
    }

}
