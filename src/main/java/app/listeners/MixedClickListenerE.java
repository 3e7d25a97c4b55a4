/*
 * Selects one of four click actions by the kind fixed at construction. The actions are a product
 * form field selection, opening the follow editor from the zone screen, opening support from
 * settings and, for any other value, an avatar source dialog on the sign-up profile screen. Each
 * branch casts the target to its expected type, so kind and target must match. The avatar branch
 * creates the file picker on first use and leaves the handling of choices to a separate dialog
 * listener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.listeners2.SignUpAvatarDialogListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.utils.FilePicker;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerE implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MixedClickListenerE(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                NewProductAdapter.ContentFormHolder contentFormHolder = (NewProductAdapter.ContentFormHolder) obj;
                // Input type 0 is InputType.TYPE_NULL, so the tap does not start text editing; the
                // content type stored in the row's tag is then reported to the listener.
                contentFormHolder.formInput.setInputType(0);
                contentFormHolder.listener.onItemSelected((NewContent.ContentType) contentFormHolder.itemView.getTag());
                return;
            case 1:
                EditZoneActivity editZoneActivity = (EditZoneActivity) obj;
                int i2 = EditZoneActivity.DEFAULT_REQUEST_CODE;
                EditFollowActivity.start(editZoneActivity);
                return;
            case 2:
                int i3 = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // getActivity is null when the fragment is detached, so support starts only while
                // the fragment is attached.
                if (((SettingsFragment) obj).getActivity() != null) {
                    SupportActivity.start(((SettingsFragment) obj).getActivity());
                    return;
                }
                return;
            default:
                SignUpProfileFragment signUpProfileFragment = (SignUpProfileFragment) obj;
                // The picker is created once and kept on the fragment, so later taps reuse it; the
                // host activity must be a ProfileActivity or the cast fails.
                if (signUpProfileFragment.filePicker == null) {
                    signUpProfileFragment.filePicker = new FilePicker((ProfileActivity) signUpProfileFragment.getActivity(), signUpProfileFragment);
                }
                // The array order (choose avatar, take photo, library, cancel) sets the indexes
                // the dialog listener receives, so reordering it changes which action each choice
                // runs.
                CharSequence[] charSequenceArr = {signUpProfileFragment.getString(R.string.choose_avatar), signUpProfileFragment.getString(R.string.take_photo), signUpProfileFragment.getString(R.string.choose_photo_from_lib), signUpProfileFragment.getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(signUpProfileFragment.getContext());
                builder.setTitle(R.string.content_add_new_media);
                builder.setItems(charSequenceArr, new SignUpAvatarDialogListener(signUpProfileFragment));
                builder.show();
                return;
        }
    }
}
