/*
 * Routes a click to one of four actions chosen by actionType, casting target to the type that
 * action needs. Case 0 focuses the contact message field and opens the keyboard. Case 1 opens the
 * gallery on a scrolled image. Case 2 logs an analytics event and opens sign-in from settings. Any
 * other value saves editorial dislike preferences. The caller must pair each actionType with a
 * target of the matching type, or the cast throws ClassCastException at click time.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.content.scroll.ImageHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;
import it.qualebex.qualebex.ui.likedislike.EditorialSaveCallback;

import java.util.List;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 falls to the editorial
     * preferences branch.
     */
    public final int actionType;
    public final Object target;

    public ActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                ContactUserActivity activity = (ContactUserActivity) target;
                activity.messageInput.requestFocus();
                activity.keyboardUtil.showKeyboard();
                break;
            case 1:
                ImageHolder.ImageItem imageItem = (ImageHolder.ImageItem) target;
                GalleryActivity.start(imageItem.image, v.getContext());
                break;
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // Sign-in is opened only when the fragment sits in MainActivity; elsewhere the
                // click does nothing.
                if (settingsFragment.getActivity() instanceof MainActivity) {
                    ((MainAppLauncher) settingsFragment.getActivity().getApplicationContext()).getAnalytics().trackEvent(1, 4, "");
                    SignActivity.openSign(settingsFragment.getContext(), false, true);
                }
                break;
                default:
                    EditorialPrefsActivity prefsActivity = (EditorialPrefsActivity) target;
                    // Without an adapter there is no selection to read, so the click is ignored.
                    if (prefsActivity.adapter != null) {
                        prefsActivity.analytics.trackPreferences(true);

                        // With no dislikes selected, the screen counter is set to 3 and the screen
                        // closes without a network call; otherwise progress is shown and
                        // EditorialSaveCallback handles the save result.
                        if (prefsActivity.adapter.getSelectedDislike().size() == 0) {
                            prefsActivity.preferencesCtrl.getEditor().putInt("app.editorialprefsscreen.count", 3).apply();
                            prefsActivity.finish();
                        } else {
                            List<Dislike> dislikeSelected = prefsActivity.adapter.getSelectedDislike();
                            prefsActivity.showProgress(true);
                            prefsActivity.dislikeCtrl.enableDislikePrefs(dislikeSelected, new EditorialSaveCallback(prefsActivity));
                        }
                    }
                    break;
        }
    }
}
