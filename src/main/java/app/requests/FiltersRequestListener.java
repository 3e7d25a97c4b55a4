package app.requests;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.filtered.FilteredResultAnimationListener;

/**
 * Ends the filtered screen's start-up: with the filters loaded, builds the content fragment with
 * the default filter and type, fades the progress out and shows the results, where the fragment is
 * placed once the fade ends. A failed request hides the progress and toasts the loading error.
 */
public final class FiltersRequestListener implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final FilteredActivity activity;
    public final MultipleCoreRequests.CtrlRequest<FiltersGroup> request;

    public FiltersRequestListener(FilteredActivity activity, MultipleCoreRequests.CtrlRequest<FiltersGroup> request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onAllFinished(boolean success) {
        if (activity.isFinishing()) return;
        if (!success || request.getResult() == null) {
            activity.progressView.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.error_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.filtersGroup = request.getResult();
        activity.contentFragment = activity.getContentFragment();
        activity.resetFiler();
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new FilteredResultAnimationListener(activity));
        activity.progressView.startAnimation(fadeOut);
        activity.progressView.setVisibility(View.GONE);
        activity.searchResultView.setVisibility(View.VISIBLE);
    }
}
