/*
 * Serves as one click listener for many screens: the action code given at construction picks the
 * case, and each case casts target to the type it needs. Most cases forward the click to one
 * method on the target; some also read or reset fields on it first. Codes 0 to 9 have their own
 * cases, and any other code treats target as a CNToolbar and starts a search. A target whose type
 * does not match its code throws ClassCastException on the click.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.ContactUserResponse;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;
import it.qualebex.qualebex.ui.settings.PreferenceActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;

import java.util.ArrayList;

import app.listeners2.SignUpCodeSendListener;

public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * This code selects the switch case in onClick and decides which type target must have.
     */
    public final int action;
    public final Object target;

    public DispatchingClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int i2 = NewEventAdapter.ContentActionHolder.defaultCode;
                ((NewEventAdapter.NewEventFormListener) this.target).sendData();
                return;
            case 1:
                ((OnBoardingAdapter) this.target).listener.onSkipButton();
                return;
            case 2:
                ContactUserActivity contactUserActivity = (ContactUserActivity) this.target;
                // The keyboard is hidden first, so an empty message still dismisses it, though
                // only non-empty text is sent.
                contactUserActivity.keyboardUtil.hideKeyboard();
                String obj = contactUserActivity.messageInput.getText().toString();
                if (!obj.isEmpty()) {
                    contactUserActivity.feedCtrl.sendUserMessage(contactUserActivity.authorId, contactUserActivity.objectId, obj, new ContactUserResponse(contactUserActivity));
                    return;
                }
                return;
            case 3:
                ContentAdapter contentAdapter = (ContentAdapter) this.target;
                // A null target makes this click do nothing.
                if (contentAdapter != null) {
                    contentAdapter.focusCommentsPage();
                    return;
                }
                return;
            case 4:
                ((FeedFragment) this.target).dialogViewCtrl.onAddContentMenu();
                return;
            case 5:
                FilterChoiceActivity filterChoiceActivity = (FilterChoiceActivity) this.target;
                int i3 = FilterChoiceActivity.NO_SELECTION;
                // Resets the filter to only allFilter: a new list holding just that entry, with
                // the adapter's other selections cleared. The refresh is posted to filterRecycler,
                // so it runs later on that view's message queue instead of during this click.
                filterChoiceActivity.selectedTypes = new ArrayList();
                filterChoiceActivity.selectedTypes.add(filterChoiceActivity.allFilter);
                filterChoiceActivity.typeAdapter.clearSelected(filterChoiceActivity.allFilter);
                filterChoiceActivity.filterRecycler.post(filterChoiceActivity.typeAdapter::notifyDataSetChanged);
                return;
            case 6:
                NewDiscussionUploadFragment newDiscussionUploadFragment = (NewDiscussionUploadFragment) this.target;
                // Both rows are unchecked before the second is checked, so exactly one radio
                // button ends up on, matching the stored index 1.
                newDiscussionUploadFragment.selectedRow.set(1);
                UserRowView secondRow = newDiscussionUploadFragment.secondUserRow;
                newDiscussionUploadFragment.firstUserRow.setRadioChecked(false);
                newDiscussionUploadFragment.secondUserRow.setRadioChecked(false);
                secondRow.setRadioChecked(true);
                return;
            case 7:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int i4 = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // getContext can be null once the fragment is detached; then the click opens
                // nothing.
                if (settingsFragment.getContext() != null) {
                    PreferenceActivity.start(settingsFragment.getContext());
                    return;
                }
                return;
            case 8:
                SignUpUserCodeFragment signUpUserCodeFragment = (SignUpUserCodeFragment) this.target;
                // The ready flag limits the resend to one: the first click shows a long toast (1
                // is Toast.LENGTH_LONG), sets ready and restarts the auth request with the stored
                // contact. Later clicks do nothing until ready is cleared again.
                if (!signUpUserCodeFragment.ready) {
                    Toast.makeText(signUpUserCodeFragment.getContext(), signUpUserCodeFragment.getString(R.string.user_code_confirm_resend), 1).show();
                    signUpUserCodeFragment.ready = true;
                    UserController userController = signUpUserCodeFragment.userController;
                    userController.start(userController.getSignUpType(signUpUserCodeFragment.signUpType), UserController.EndPoint.AUTH, signUpUserCodeFragment.contact, new SignUpCodeSendListener(signUpUserCodeFragment, false));
                    return;
                }
                return;
            case 9:
                NotificationsAdapter.NotificationsHolder notificationsHolder = (NotificationsAdapter.NotificationsHolder) this.target;
                NotificationsAdapter notificationsAdapter = notificationsHolder.adapter;
                int position = notificationsHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which getBindingAdapterPosition returns when the
                // holder has no current position; using it as an index would throw.
                if (position == -1) {
                    return;
                }
                Notification notification = (Notification) notificationsAdapter.items.get(position);
                String url = notification.getContentId().getUrl();
                // The notification is marked read and its row redrawn before the URL opens, so the
                // list shows the new state when the user returns.
                notification.setRead(true);
                notificationsAdapter.notifyItemChanged(position);
                ContentActivity.openUrl(url, 9, view.getContext());
                return;
            default:
                ((CNToolbar) this.target).startSearch();
                return;
        }
    }
}
