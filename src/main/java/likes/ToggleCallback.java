package likes;

import android.widget.Toast;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.ui.activities.BookmarksActivity;
import it.qualebex.qualebex.ui.profile.LikesFragment;

/**
 * Ends a save/unsave started from the saved list's sheet: hides the progress and forgets the
 * selected item (the list reloads itself on the status change); an error is toasted.
 */
public final class ToggleCallback implements CoreController.ParsedResponse<Like> {

    public final LikesFragment fragment;
    public final BookmarksActivity activity;

    public ToggleCallback(LikesFragment fragment, BookmarksActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Like like) {
        activity.showProgress(false);
        fragment.status = null;
    }

    @Override
    public void onError(String message) {
        activity.showProgress(false);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
