package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;

/**
 * Screen for opening a new discussion: the discussion form only.
 */
public class NewDiscussionActivity extends NewContentActivity {

    @Override
    public void showFirstStep() {
        show(new NewDiscussionUploadFragment(), null);
    }

    @Override
    public boolean hasTypeStep() {
        return false;
    }
}
