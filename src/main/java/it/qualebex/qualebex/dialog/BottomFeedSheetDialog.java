package it.qualebex.qualebex.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;
import it.qualebex.qualebex.ui.listener.BottomFeedSheetListener;

import java.util.ArrayList;

/**
 * Sheet listing feed actions. Only the expanded and collapsed states are used here; half-expanded
 * is never treated as open.
 */
public class BottomFeedSheetDialog {

    public final BottomSheetBehavior<View> sheetBehavior;
    public BottomFeedSheetListener         listener;
    public final BottomSheetFeedAdapter    adapter;

    /** Class constructor. */
    public BottomFeedSheetDialog(final LinearLayout bottomSheet) {
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);

        RecyclerView recyclerView = bottomSheet.findViewById(R.id.bottom_sheet_dialog_recycler);

        adapter = new BottomSheetFeedAdapter(new BottomSheetFeedAdapter.OnDialogClickListener() {
            @Override
            public void onItemClick(final Feed.ActionType action) {
                // A selection notifies select, then close, in that order. Without a listener,
                // clicks are ignored.
                if (listener != null) {
                    listener.onItemSelect(action);
                    listener.onItemClose();
                }
            }

            @Override
            public void onItemClose() {
                if (listener != null) {
                    listener.onItemClose();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    /** Gets the BottomSheetBehavior. */
    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        return sheetBehavior;
    }

    /**
     * Invoking on the back button click.
     *
     * @return {@code false} when the sheet was expanded and has been collapsed, otherwise {@code true}.
     */
    public boolean onBackPressed() {
        // Only the expanded state counts as open. A half-expanded sheet passes the press to the
        // caller.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    /** Adds a {@link BottomFeedSheetCallback}. */
    public void onBottomSheetBehavior(final View fader) {
        if (sheetBehavior != null) {
            sheetBehavior.addBottomSheetCallback(new BottomFeedSheetCallback(fader));
        }
    }

    /** Hide the dialog. */
    public void onCloseDialog() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** Shows the dialog. */
    public void onOpenDialog() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Sets the list of data.
     *
     * @param list the list to process
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<Feed> list) {
        // The whole list is replaced, so every row is rebound.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the listener.
     *
     * @param listener the {@link BottomFeedSheetListener} to set
     */
    public void setOnBottomFeedListener(final BottomFeedSheetListener listener) {
        this.listener = listener;
    }

    /** Shows/Hides the dialog. */
    public void showHide() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            onOpenDialog();
        }

        // Alternative check: only reached when the sheet was not collapsed on entry.
        else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            onCloseDialog();
        }
    }
}
