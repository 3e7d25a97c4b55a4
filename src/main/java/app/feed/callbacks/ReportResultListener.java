/*
 * Shows the server's reply to a content report as a long toast on the controller's activity. A
 * failed report is dropped without any feedback.
 */
package app.feed.callbacks;

import android.widget.Toast;

import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Reply listener to handle the result of a report content
 */
public final class ReportResultListener implements CoreController.ParsedResponse<String> {

	public final FeedDialogViewCtrl controller;

	public ReportResultListener(final FeedDialogViewCtrl controller) {
		this.controller = controller;

	}

	@Override
	public void onSuccess(final String string) {

		Toast.makeText(controller.activity, string, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onError(final String string) {}
}
