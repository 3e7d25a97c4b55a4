/*
 * Holds one view and sets it to GONE on either load outcome.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Hides a page's spinner once its image has loaded or failed.
 */
public final class ImageLoadProgressListener implements ImageLoader.ImageLoadListener {
    public final View progressBar;

    public ImageLoadProgressListener(View progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        // Success and error hide the view alike, so the spinner never stays once a load ends.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
