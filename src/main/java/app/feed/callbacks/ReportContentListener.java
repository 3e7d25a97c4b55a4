/*
 * Sends a content report when the user picks a reason from a dialog list. The chosen adapter entry
 * becomes the report text and the content's domain identifies the site. The reply is shown by
 * ReportResultListener. The content id itself is not passed to reportContent.
 */
package app.feed.callbacks;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ArrayAdapter;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Click listener to handle the click with the report content
 */
public final class ReportContentListener implements DialogInterface.OnClickListener {

	public final FeedDialogViewCtrl controller;
	public final ArrayAdapter       adapter;
	public final ContentId          contentId;

	public ReportContentListener(final FeedDialogViewCtrl controller, final ArrayAdapter adapter,
	                             final ContentId contentId) {
		this.controller = controller;
		this.adapter = adapter;
		this.contentId = contentId;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		Log.d("Choice", which + "");
		// The index which points into the adapter, so the adapter must hold Strings in the same
		// order as the dialog items.
		final String selectedText    = (String) adapter.getItem(which);
		final String website         = contentId.getDomain();
		final String webserviceUrl   = APICtrl.getBaseUrlFromDomain(null);
		final CoreController.ParsedResponse onReply = new ReportResultListener(controller);

		controller.feedCtrl.reportContent(webserviceUrl, website, selectedText, onReply);

	}
}
