package app.database.migrations;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

/**
 * Receives the local paths of the picked media once resolved: collects them in medias, hides the
 * progress and adds them to the upload form.
 */
public final class UploadMediaResolvedCallback implements UriResolver.OnResolveEnds {

    public final UploadFragment fragment;
    public final ArrayList<String> medias;

    public UploadMediaResolvedCallback(UploadFragment fragment, ArrayList<String> medias) {
        this.fragment = fragment;
        this.medias = medias;
    }

    @Override
    public void onResolve(List<String> paths) {
        medias.addAll(paths);
        fragment.uploadListener.showProgress(false);
        fragment.addMedia(medias);
    }
}
