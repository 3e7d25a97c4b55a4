package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.content.pages.HeadPageFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Told when an article head's title is laid out: the page, created at alpha 0, then shows. If the
 * title did not fit, it opens to its full length when tapped. rootView is the page the title
 * belongs to.
 */
public final class TitleCropListener implements QualeBexTextView.OnTextCroppedListener {

    public final HeadPageFragment fragment;
    public final View rootView;

    public TitleCropListener(HeadPageFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onTextLaidOut() {
        rootView.setAlpha(1);
    }

    @Override
    public void onTextCropped() {
        final QualeBexTextView title = fragment.titleView;
        title.setOnClickListener(v -> {
            title.setEllipsize(null);
            title.setMaxLines(Integer.MAX_VALUE);
        });
    }
}
