/*
 * Uses one click listener whose behaviour is chosen by an int action code, with the payload cast
 * to a type that depends on that code. A payload of the wrong type fails with a ClassCastException
 * only when the view is clicked.
 */
package app.feed.callbacks;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.utils.FilePicker;

import app.listeners2.UserProfileAvatarDialogListener;

/**
 * Generic click listener to handle clicks
 */
public final class MultiActionClickListener implements View.OnClickListener {

	public final int    action;
	public final Object payload;

	public MultiActionClickListener(final Object payload, final int action) {
		this.action = action;
		this.payload = payload;

	}

	@Override
	public void onClick(final View view) {

		// 0 opens the gallery for a ContentDetails image, 1 forwards the click to a FeedHolder's
		// item view, and 2 asks a SignUpFragment's listener to sign in. Any other value shows the
		// avatar menu for a UserProfileFragment.
		switch (action) {
			case 0:
				GalleryActivity.start(((ContentDetails) payload).getImage(), view.getContext());
				break;
			case 1:
				((FeedHolder) payload).itemView.callOnClick();
				break;
			case 2:
				((SignUpFragment) payload).listener.signIn();
				break;
			default:
				UserProfileFragment fragment = (UserProfileFragment) payload;

				// The file picker is created only once and kept on the fragment for later use.
				if (fragment.filePicker == null) fragment.filePicker = new FilePicker(
					(ProfileActivity) fragment.getActivity(), fragment
				);

				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
				builder.setTitle(R.string.content_add_new_media);
				builder.setItems(
					new CharSequence[]{
						fragment.getString(R.string.choose_avatar),
						fragment.getString(R.string.take_photo),
						fragment.getString(R.string.choose_photo_from_lib),
						fragment.getString(R.string.cancel)
					},
					new UserProfileAvatarDialogListener(fragment)
				);
				builder.show();
				break;
		}

	}
}
