/*
 * Ties a fader view's visibility to the feed bottom sheet. Any slide or expansion shows the fader,
 * and reaching the collapsed state hides it.
 */
package it.qualebex.qualebex.dialog;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomFeedSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    
    public final View sheetView;
    
    /**
     * Class constructor.
     *
     * @param fader the FADER view
     */
    public BottomFeedSheetCallback(final View fader) {
        sheetView = fader;
    }
    
    @Override
    public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
        sheetView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            sheetView.setVisibility(View.VISIBLE);
        }
        
        // Collapsed is the only state that hides the fader. Because onSlide shows it on every
        // movement, it stays visible until the sheet comes to rest collapsed.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetView.setVisibility(View.GONE);
        }
    }
}
