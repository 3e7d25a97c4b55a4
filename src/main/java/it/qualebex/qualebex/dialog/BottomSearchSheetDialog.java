/*
 * Drives a search bottom sheet. An optional sticky toolbar search filters a list of strings as the
 * user types, and tapping an item collapses the sheet and hands the item's text to the listener.
 * The sheet's callbacks keep an overlay visible while the sheet slides or is expanded, and hide
 * it, along with the keyboard, once collapsed. setData replaces the list contents.
 */
package it.qualebex.qualebex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.BottomSheetSearchAdapter;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.utils.KeyboardUtil;

import java.util.ArrayList;

public class BottomSearchSheetDialog implements BottomSheetSearchAdapter.OnDialogClickListener {

    public final BottomSearchSheetListener listener;
    public final KeyboardUtil keyboardUtil;
    public final BottomSheetSearchAdapter adapter;
    public final BottomSheetBehavior<View> sheetBehavior;
    public boolean isDisableSearchFilter;
    public boolean getIsDisableSearchFilter() { return isDisableSearchFilter; }
    public void setIsDisableSearchFilter(boolean disable) { isDisableSearchFilter = disable; }

    public BottomSearchSheetDialog(Activity activity, LinearLayout bottomView, int searchShowAt, View overlay, BottomSearchSheetListener listener) {
        final CNToolbar toolbar = CNToolbar.build(activity, bottomView.findViewById(R.id.toolbar));
        // At this point isDisableSearchFilter still holds its default false, so the search is
        // hooked up whenever the toolbar was built.
        if (!isDisableSearchFilter && toolbar != null) {
            // Filtering starts from a single typed character.
            toolbar.setMinSearchLength(1);
            toolbar
                    .enableStikySearch(searchShowAt)
                    .setOnSearchListener(new CNToolbar.OnSearchListener() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onType(final String str) {
                            // adapter is assigned further down the constructor. This callback only
                            // runs on typing, after construction has finished.
                            adapter.filterData(str);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSubmit(final String str) {
                            // Submitting does not pass the text on; it only clears the field and
                            // closes the search.
                            toolbar.setSearchValue("");
                            toolbar.endSearch();
                        }
                    });
        }
        this.listener = listener;

        keyboardUtil = new KeyboardUtil(activity);

        final RecyclerView recyclerView = bottomView.findViewById(R.id.bottom_sheet_dialog_recycler);
        adapter = new BottomSheetSearchAdapter();
        adapter.setOnCategoryClickListener(this);
        recyclerView.setAdapter(adapter);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        sheetBehavior = BottomSheetBehavior.from(bottomView);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED && overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing also dismisses the keyboard, whatever the sheet's contents.
                    keyboardUtil.hideKeyboard();

                    if(overlay != null) {
                        overlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Toggles only between collapsed and expanded. While dragging or settling it does nothing.
     */
    public void showHide() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * false means the press was used to collapse the sheet; true lets the caller handle it.
     */
    public boolean onBackPressed() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }

        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(ArrayList<String> dataList) {
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(@NonNull String query) {
        showHide();
        listener.onSearchResult(query);
    }
}
