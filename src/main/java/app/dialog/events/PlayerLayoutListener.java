/*
 * Wires the bottom player sheet each time its layout changes. It reads the host activity into the
 * dialog's static fields, then looks up the progress bar, play button and corner button and
 * attaches their click listeners.
 */
package app.dialog.events;

import android.view.View;

import app.clicklisteners.FeedClickListener;
import app.listeners.MixedClickListenerD;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;

public final class PlayerLayoutListener implements View.OnLayoutChangeListener {

    public final BottomPlayerSheetDialog dialog;

    public PlayerLayoutListener(BottomPlayerSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass, so the static listener and content fields are reassigned each
        // time from the view's current context.
        if (view.getContext() instanceof BottomPlayerSheetListener)
            BottomPlayerSheetDialog.playerListener = (BottomPlayerSheetListener) view.getContext();

        // Content id, article uri and title are copied only when the host is a ContentActivity.
        // Otherwise the previous static values remain.
        if (view.getContext() instanceof ContentActivity) {
            BottomPlayerSheetDialog.pendingUrl = ((ContentActivity) view.getContext()).getContentId();
            BottomPlayerSheetDialog.articleUri = ((ContentActivity) view.getContext()).getArticleUri();
            BottomPlayerSheetDialog.articleTitle = ((ContentActivity) view.getContext()).getArticleTitle();
        }

        // The progress bar must be found before it is set below, or that call fails on null.
        BottomPlayerSheetDialog.progressBar = view.findViewById(R.id.dialog_upload_progress_bar);

        // the click event for the play button
        BottomPlayerSheetDialog.playButton = view.findViewById(R.id.player_view);
        // A fresh FeedClickListener of kind 1 replaces any earlier one on each layout change.
        BottomPlayerSheetDialog.playButton.setOnClickListener(new FeedClickListener(1, dialog, view));

        // set the play/pause icon
        dialog.setPlayerIcon(dialog.isPlaying());
        // set the progress bar
        BottomPlayerSheetDialog.progressBar.setProgress(BottomPlayerSheetDialog.position);

        // set cornerbutton
        dialog.cornerButton = view.findViewById(R.id.click_view);
        // The corner button gets a MixedClickListenerD built with the dialog and 2.
        dialog.cornerButton.setOnClickListener(new MixedClickListenerD(dialog, 2));
    }
}
