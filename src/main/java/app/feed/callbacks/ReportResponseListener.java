/*
 * Shows the server's reply to a reason report as a long toast on the controller's activity. Errors
 * are ignored, with no toast or log.
 */
package app.feed.callbacks;

import android.widget.Toast;

import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Reply listener to handle the result of the report item
 */
public final class ReportResponseListener implements CoreController.ParsedResponse<String> {

	public final FeedDialogViewCtrl controller;

	public ReportResponseListener(final FeedDialogViewCtrl controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(final String string) {

		Toast.makeText(controller.activity, string, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onError(final String string) {

	}
}
