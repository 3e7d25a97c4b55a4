package it.qualebex.qualebex.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import handlers.BodyContainerClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Sheet showing a text body; collapsed counts as closed.
 */
public class BottomContentSheetDialog {

    public final QualeBexTextView bodyView;
    public final BottomSheetBehavior<View> sheetBehavior;

    /** Class constructor. */
    public BottomContentSheetDialog(final View bottomSheet) {
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);// Gets the BottomSheetBehavior.
        // The click listener is wired before bodyView is looked up, and it receives this dialog.
        bottomSheet.findViewById(R.id.bottom_sheet_block_body_container).setOnClickListener(new BodyContainerClickListener(this, 2));
        bodyView = bottomSheet.findViewById(R.id.bottom_sheet_block_body);
    }

    /** Hide the dialog. */
    public void hide() {
        if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Invoking on the back button click.
     *
     * @return {@code false} when the sheet was open and has been collapsed, otherwise {@code true}.
     */
    public boolean onBackPressed() {
        if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    /** Adds a {@link BottomContentSheetCallback}. */
    public void onBottomSheetBehavior(final View fader) {
        if (sheetBehavior != null) {
            sheetBehavior.addBottomSheetCallback(new BottomContentSheetCallback(fader));
        }
    }

    /**
     * Sets the dialog content.
     *
     * @param content the content to set.
     */
    public void setContent(final String content) {
        TextView bodyView = this.bodyView;
        // A null content keeps the previous text.
        if ((bodyView != null) && (content != null)) {
            bodyView.setText(content);
        }
    }

    /** Shows/Hides the dialog. */
    public void showHide() {
        // Opens fully expanded, unlike the comment sheet, which opens half-expanded.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Otherwise an open sheet is collapsed.
        } else if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** Opens the sheet fully expanded. */
    public void expand() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
