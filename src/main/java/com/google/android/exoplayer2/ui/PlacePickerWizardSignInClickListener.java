package com.google.android.exoplayer2.ui;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Click listener for several screens; kind picks the target type: 2 opens the place picker of a
 * product form's position row, 4 moves the feed wizard to its next step, 5 opens sign-in from the
 * feed, any other kind opens the place picker of the sign-up profile.
 */
public final class PlacePickerWizardSignInClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public PlacePickerWizardSignInClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
                NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) target;
                holder.listener.onItemSelected(holder.content.getContentType());
                break;
            case 4:
                FeedWizardActivity wizard = (FeedWizardActivity) target;
                // Steps 0 and 1 need a selection before moving on; from step 2 the button always
                // advances.
                if (wizard.step <= 1 && wizard.selectedFeeds.isEmpty()) return;
                wizard.step++;
                wizard.showStep();
                break;
            case 5:
                SignActivity.openSign(((FeedFragment) target).getContext(), false, true);
                break;
            default:
                ((SignUpProfileFragment) target).onLocationPicker();
        }
    }
}
