/*
 * Manages an upload status panel inside the layout. showDialog reveals it with a progress bar,
 * setProgress fills in the progress, and showDialogSuccess or showDialogError swaps the bar for a
 * green or red status icon and marks the upload finished. dismissDialog hides the panel and, after
 * a success, also finishes the host activity. The panel's touch listener receives this object.
 */
package it.qualebex.qualebex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.dialog.events.UploadTouchListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.text.MessageFormat;

public class DialogUpload {

    /**
     * Only the two end states set these flags. isSuccess decides whether dismissDialog finishes
     * the activity.
     */
    public boolean isFinished;
    public boolean isSuccess;
    public final LinearLayout container;
    public final QualeBexTextView statusText;
    public final QualeBexTextView percentageText;
    public final QualeBexTextView percentageProgressText;
    public final ProgressBar progressBar;
    public final ImageView statusIcon;

    @SuppressLint("ClickableViewAccessibility")
    public DialogUpload(View containerView) {
        container = containerView.findViewById(R.id.dialog_upload_container);
        statusText = containerView.findViewById(R.id.dialog_upload_status);
        percentageText = containerView.findViewById(R.id.dialog_upload_percentage);
        percentageProgressText = containerView.findViewById(R.id.dialog_upload_percentage_progress);
        progressBar = containerView.findViewById(R.id.dialog_upload_progress_bar);
        statusIcon = containerView.findViewById(R.id.dialog_upload_status_icon);

        container.setOnTouchListener(new UploadTouchListener(this));
    }

    /**
     * After a success, the panel's context is cast to Activity so it can be finished.
     */
    public void dismissDialog() {
        if (isSuccess) {
            ((Activity) container.getContext()).finish();
        }

        container.setVisibility(View.GONE);
    }

    /**
     * Progress is sent to the bar as an int. The label uses MessageFormat, which adds the locale's
     * grouping, so 1234 shows as "1,234" in an English locale.
     */
    public void setProgress(long progress) {
        progressBar.setVisibility(View.VISIBLE);
        percentageText.setVisibility(View.VISIBLE);
        percentageProgressText.setVisibility(View.VISIBLE);

        progressBar.setProgress((int) progress);
        percentageProgressText.setText(MessageFormat.format("{0}", progress));
    }

    public void showDialog(String message) {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        percentageText.setVisibility(View.VISIBLE);
        percentageProgressText.setVisibility(View.VISIBLE);
        // INVISIBLE hides the icon left from an earlier result but keeps its space.
        statusIcon.setVisibility(View.INVISIBLE);

        statusText.setText(message);
    }

    public void showDialogSuccess(String message) {
        // The bar becomes INVISIBLE and keeps its space, while the percentage labels are removed
        // with GONE.
        progressBar.setVisibility(View.INVISIBLE);
        percentageText.setVisibility(View.GONE);
        percentageProgressText.setVisibility(View.GONE);

        Drawable drawable = ContextCompat.getDrawable(progressBar.getContext(), R.drawable.round_success_green);

        statusIcon.setImageDrawable(drawable);
        statusIcon.setVisibility(View.VISIBLE);

        statusText.setText(message);
        isSuccess = true;
        isFinished = true;
    }

    public void showDialogError(String message) {
        progressBar.setVisibility(View.INVISIBLE);
        percentageText.setVisibility(View.GONE);
        percentageProgressText.setVisibility(View.GONE);

        Drawable drawable = ContextCompat.getDrawable(progressBar.getContext(), R.drawable.round_error_red);

        statusIcon.setImageDrawable(drawable);
        statusIcon.setVisibility(View.VISIBLE);

        statusText.setText(message);
        isSuccess = false;
        isFinished = true;
    }
}
