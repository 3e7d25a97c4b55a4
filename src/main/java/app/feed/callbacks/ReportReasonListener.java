/*
 * Reports content through the comments controller when a reason is chosen in a dialog. It sends
 * the content's id, its domain and the selected reason text, and ReportResponseListener handles
 * the reply.
 */
package app.feed.callbacks;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ArrayAdapter;

import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Click listener to handle the result of the report reason
 */
public final class ReportReasonListener implements DialogInterface.OnClickListener {

	public final FeedDialogViewCtrl controller;
	public final ArrayAdapter       adapter;
	public final ContentId          contentId;

	public ReportReasonListener(final FeedDialogViewCtrl controller, final ArrayAdapter adapter,
	                            final ContentId contentId) {
		this.controller = controller;
		this.adapter = adapter;
		this.contentId = contentId;

	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		Log.d("Choice", which + "");
		// The adapter's order must match the dialog items and its entries must be Strings, or the
		// cast fails.
		final String selectedText    = (String) adapter.getItem(which);
		final CommentsCtrl commentsCtrl = controller.commentsCtrl;
		final String id              = contentId.getId();
		final String website         = contentId.getDomain();
		// The base URL is resolved with a null domain; the content's own domain is sent separately
		// as website.
		final String webserviceUrl   = APICtrl.getBaseUrlFromDomain(null);
		final CoreController.ParsedResponse onReply = new ReportResponseListener(controller);

		commentsCtrl.report(webserviceUrl, id, website, selectedText, onReply);

	}
}
