package androidx.room;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;

/**
 * Confirms a sent report with a toast, posted a little after the report. kind is the caller's
 * branch id (7) and picks nothing else.
 */
public final class ReportSentToastRunnable implements Runnable {

    public final FeedDialogViewCtrl ctrl;

    public ReportSentToastRunnable(FeedDialogViewCtrl ctrl, int kind) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        Toast.makeText(ctrl.activity, ctrl.activity.getString(R.string.report_successfully), Toast.LENGTH_LONG).show();
    }
}
