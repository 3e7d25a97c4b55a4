/*
 * Handles the author-image load for the second blog item, behaving like FirstImageListener but
 * holding the second item's image, title and params. On failure the title is constrained to the
 * parent's end and the image is hidden; on success the image is made visible.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

public final class SecondImageListener implements ImageLoader.ImageLoadListener {
    public final ImageViewWithMask mask;
    public final ConstraintLayout.LayoutParams params;
    public final QualeBexTextView view;


    public SecondImageListener(ImageViewWithMask mask, ConstraintLayout.LayoutParams params, QualeBexTextView view) {
        super();
        this.mask = mask;
        this.params = params;
        this.view = view;
    }

    @Override
    public final void onError() {
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Reassigning the params makes the view lay out again with the new end constraint.
        this.view.setLayoutParams(params);
        this.mask.setVisibility(View.GONE);

    }

    @Override
    public final void onSuccess() {
        this.mask.setVisibility(View.VISIBLE);
    }
}
