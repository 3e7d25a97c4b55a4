package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

/**
 * Screen for publishing a new event: the event form only.
 */
public class NewEventUploadActivity extends NewContentActivity {

    @Override
    public void showFirstStep() {
        show(new NewEventUploadFragment(), null);
    }

    @Override
    public boolean hasTypeStep() {
        return false;
    }
}
