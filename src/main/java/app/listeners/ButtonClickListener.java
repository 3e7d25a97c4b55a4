/*
 * Sends a view click to one of six handlers, chosen by an integer action fixed at construction.
 * Each branch casts the untyped target to the type it expects, so an action paired with the wrong
 * target throws ClassCastException only when the click happens. Some branches pass the click on by
 * calling callOnClick on another view, which lets that view's own listener do the work. Others
 * open an activity or focus an input.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import app.adapters.ContentListAdapter;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Values 0 to 4 select specific branches, and any other value, negative ones included, falls
     * to the default branch, which expects a UserProfileFragment.
     */
    public final int action;

    public final Object target;

    public ButtonClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The action selects how target is cast and handled.
        switch (action) {

            case 0:
                NewDiscussionAdapter.ContentFormHolder formHolder = (NewDiscussionAdapter.ContentFormHolder)target;
                // Replays the click on the holder's form button so that button's listener runs,
                // and the clicked view v plays no part.
                formHolder.formButton.callOnClick();
                break;

            case 1:
                NewProductAdapter.NewProductFormListener productFormListener = (NewProductAdapter.NewProductFormListener)target;
                final int mapDefaultZoom = NewProductAdapter.ContentMapHolder.defaultValue;
                productFormListener.onItemSelected(NewContent.ContentType.GPS);
                break;

            case 2:
                ContentListAdapter.ContentItemHolder contentItemHolder = (ContentListAdapter.ContentItemHolder)target;
                // The position is read at click time, not bind time, and -1 means the holder is no
                // longer bound, so indexing items with it would throw.
                final int contentPosition = contentItemHolder.getAbsoluteAdapterPosition();
                if(contentPosition != -1){
                    ContentActivity.open(contentItemHolder.adapter.items.get(contentPosition),8,contentItemHolder.itemView.getContext());
                }
                break;

            case 3:
                FeedProfileCommentHolder profileCommentHolder = (FeedProfileCommentHolder)target;
                profileCommentHolder.commentContainer.callOnClick();
                break;

            case 4:
                SettingsFragment settingsFragment = (SettingsFragment)target;
                final int signOutActionResult = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // getContext is null while the fragment is detached, so the activity starts only
                // when it is attached.
                if(settingsFragment.getContext() != null){
                    EditUserFollowActivity.start(settingsFragment.getContext());
                }
                break;

            default:
                UserProfileFragment userProfileFragment = (UserProfileFragment)target;
                // Focus and keyboard are shown only while the bio field is enabled.
                if(userProfileFragment.bioInput.isEnabled()) {
                    userProfileFragment.bioInput.requestFocus();
                    userProfileFragment.showKeyboard();
                }
        }

    }

}
