/*
 * Runs an address search inside a bottom sheet. Typed queries go to the listener, results come
 * back through setData into the list adapter, and a tapped address is handed back to the listener.
 * The toolbar and sheet callbacks share the searchActive flag and the keyboard helper: the flag
 * turns true on submit and false when the sheet collapses.
 */
package it.qualebex.qualebex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.events.BottomMapKeyboardListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.BottomSheetMapAdapter;
import it.qualebex.qualebex.ui.listener.BottomSheetMapListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.utils.KeyboardUtil;

import java.util.List;

public class BottomMapSheetDialog implements BottomSheetMapAdapter.OnDialogClickListener {

    public final KeyboardUtil                keyboardUtil;
    public final BottomSheetBehavior<View>  sheetBehavior;
    public final BottomSheetMapAdapter      adapter;
    public final BottomSheetMapListener     listener;
    /**
     * Set to true by a submitted search and back to false when the sheet collapses.
     */
    public boolean                          searchActive;

    /** Class constructor. */
    public BottomMapSheetDialog(final Activity activity, final LinearLayout bottomSheet, final BottomSheetMapListener dialogListener) {
        CNToolbar toolbar = CNToolbar.build(activity, bottomSheet.findViewById(R.id.toolbar));

        // Without a toolbar no search callbacks are registered, so the list changes only through
        // setData.
        if (toolbar != null) {
            toolbar.setMinSearchLength(1);
            toolbar.enableStikySearch(R.string.search_address).setOnSearchListener(new CNToolbar.OnSearchListener() {
                @Override
                public void onSubmit(final String query) {
                    // Submitting only marks the search as active and dismisses the keyboard and
                    // search mode; the query itself is not forwarded here.
                    searchActive = true;
                    keyboardUtil.hideKeyboard();
                    toolbar.endSearch();
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onType(final String query) {
                    // Only queries longer than three characters reach the listener: "via" is
                    // dropped, while "via " with its trailing space is sent.
                    if (query.length() > 3) listener.onTypeSearch(query);
                }
            });
        }

        final RecyclerView recyclerView = bottomSheet.findViewById(R.id.bottom_sheet_map_recycler);
        // The callbacks registered in this constructor read listener and keyboardUtil when they
        // fire, not at registration, so both must be assigned by then.
        listener = dialogListener;
        adapter = new BottomSheetMapAdapter();
        adapter.setOnAddressClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View view, final int newState) {
                // Collapsing closes the keyboard and ends the active search; other states change
                // nothing here.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    keyboardUtil.hideKeyboard();
                    searchActive = false;
                }
            }

            @Override
            public void onSlide(@NonNull final View view, final float slideOffset) {
                // The sheet's top edge within its parent is reported on every slide step, so the
                // listener can follow the sheet as it moves.
                dialogListener.onSlide(view.getTop());
            }
        });

         // Keyboard listener.
        keyboardUtil = new KeyboardUtil(activity);
        keyboardUtil.addOnKeyboardActionListener(new BottomMapKeyboardListener(this));
    }

    /**
     * Gets the peek height of the dialog.
     *
     * @return the peek height
     */
    public int getPeekHeight() {
        return sheetBehavior.getPeekHeight();
    }

    /** Hide the dialog. */
    public void hide() {
        // Only an expanded sheet is collapsed; a half-expanded or settling sheet is left as it is.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Invoking on the back button click.
     *
     * @return {@code false} when the sheet was expanded and has been collapsed, otherwise {@code true}.
     */
    public boolean onBackPressed() {
        // Returning false tells the caller the press was used to collapse the sheet; true leaves
        // the press for the caller to handle.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(@NonNull final Address address) {
        listener.onSearchResult(address);
    }

    /**
     * Sets the list of results.
     *
     * @param data the list of {@link Address}
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(final List<Address> data) {
        // The whole list is redrawn at once, because the adapter receives a new list rather than
        // per-item changes.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /** Shows the dialog. */
    public void show() {
        // Opens only from the collapsed state, so a call made while the sheet is settling does
        // nothing.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    /** Shows/Hides the dialog. */
    public void showHide() {
        // One or the other: a sheet just opened is not closed again in the same call.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
