/*
 * Handles the result of loading the list of types for the new-type screen. On success the list
 * replaces the adapter data; on failure a server-error toast appears. The progress view is hidden
 * in both cases.
 */
package app.listeners2;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.NewTypeUploadFragment;
import it.qualebex.network.CoreController;

import java.util.List;

public final class NewTypeLoadResponse implements CoreController.ParsedResponse {
    public final NewTypeUploadFragment fragment;

    public NewTypeLoadResponse(NewTypeUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        List result = (List)object;
        // Views are touched only while the fragment is still attached, since the response may
        // arrive after it has left.
        if (fragment.isAdded() && !fragment.isDetached()) {
            fragment.typeAdapter.setData(result);
            fragment.typeAdapter.notifyItemRangeChanged(0, result.size());
            fragment.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String message) {
        fragment.progressView.setVisibility(View.GONE);
        if (fragment.isAdded() && !fragment.isDetached()) {
            Toast.makeText(fragment.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }
}
