/*
 * Reacts to the result of a cities request made for a CitiesActivity: both outcomes hide the
 * progress views, an error then shows a short toast, and success reveals the list and fills the
 * adapter.
 */
package it.qualebex.qualebex.ui.settings;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

import java.util.List;

public final class CitiesLoadCallback implements CoreController.ParsedResponse
{
	public final CitiesActivity activity;

	public CitiesLoadCallback(CitiesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onError(String error)
	{
		activity.progressContainer.setVisibility(View.GONE);

		activity.progressView.setVisibility(View.GONE);

		Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object response)
	{
		List list = (List) response;

		activity.progressContainer.setVisibility(View.GONE);

		activity.progressView.setVisibility(View.GONE);

		activity.recyclerView.setVisibility(View.VISIBLE);

		// Clearing first makes each success replace the adapter's cities instead of appending to
		// them, so a repeated load shows no duplicates.
		activity.adapter.cities.clear();
		activity.adapter.cities.addAll(list);
		activity.adapter.notifyDataSetChanged();
	}
}
