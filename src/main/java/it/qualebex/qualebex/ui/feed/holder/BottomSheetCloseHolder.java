/*
 * Holds the close row of the feed bottom sheet. The whole row is clickable, and the sheet's click
 * callback is stored on the holder that the row's listener receives.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import app.clicklisteners.HeaderCloseClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;

public class BottomSheetCloseHolder extends RecyclerView.ViewHolder
{
    public final BottomSheetFeedAdapter.OnDialogClickListener clickListener;

    public BottomSheetCloseHolder(ViewGroup parent, @NonNull BottomSheetFeedAdapter.OnDialogClickListener clickListener)
    {
        super(ViewInflater.inflate(parent, R.layout.item_bottom_sheet_close, parent, false));

        this.clickListener = clickListener;
        // The listener gets this holder and the code 1, and can reach clickListener through it.
        this.itemView.setOnClickListener(new HeaderCloseClickListener(this, 1));
    }
}
