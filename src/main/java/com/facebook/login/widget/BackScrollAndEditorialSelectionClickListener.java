package com.facebook.login.widget;

import android.view.View;

import it.qualebex.qualebex.ui.content.ToolbarViewController;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;

/**
 * Click listener for several screens; kind picks the target type: 4 is the content toolbar's back
 * button, 5 the feed's page label (scrolls the feed to the top), any other kind is told of a
 * change in the editorial preference selection and shows the save button only while something is
 * selected.
 */
public final class BackScrollAndEditorialSelectionClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public BackScrollAndEditorialSelectionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 4:
                ((ToolbarViewController) target).activity.onBackPressed();
                break;
            case 5:
                ((FeedFragment) target).scrollToTop();
                break;
            default:
                EditorialPrefsActivity activity = (EditorialPrefsActivity) target;
                activity.selectedView.setVisibility(activity.adapter.getSelectedDislike().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
