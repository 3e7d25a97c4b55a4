package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.content.pages.HeadPageFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Told when an article head's title did not fit: the title then opens to its full length when
 * tapped. rootView is the page the title belongs to.
 */
public final class TitleCropListener implements QualeBexTextView.OnTextCroppedListener {

    public final HeadPageFragment fragment;
    public final View rootView;

    public TitleCropListener(HeadPageFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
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
