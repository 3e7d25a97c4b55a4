/*
 * Maps a click to one of six actions by the kind fixed at construction. Kinds 0 to 4 each call one
 * method on a product form, comments, feed comment, reset-code or profile target. Any other value
 * acts as a back press on the map activity. Unlike the sibling listeners, it reads the target
 * field directly in each branch instead of copying it to a local.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.map.MapActivity;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerC implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MixedClickListenerC(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = NewProductAdapter.ContentDescHolder.defaultValue;
                ((NewProductAdapter.NewProductFormListener) this.target).onItemSelected((NewContent.ContentType) view.getTag());
                return;
            case 1:
                int i2 = CommentsFragment.DEFAULT_INDEX;
                ((CommentsFragment) this.target).onReplyClick(null);
                return;
            case 2:
                ((FeedProfileCommentHolder) this.target).nameView.callOnClick();
                return;
            case 3:
                ResetUserCodeFragment resetUserCodeFragment = (ResetUserCodeFragment) this.target;
                // While a request is in progress the click is ignored; otherwise a long toast
                // (duration 1) confirms the resend and requestCode(false) starts the request.
                if (!resetUserCodeFragment.requestInProgress) {
                    Toast.makeText(resetUserCodeFragment.getContext(), resetUserCodeFragment.getString(R.string.user_code_confirm_resend), 1).show();
                    resetUserCodeFragment.requestCode(false);
                    return;
                }
                return;
            case 4:
                int i3 = UserProfileFragment.DEFAULT_INDEX;
                ((UserProfileFragment) this.target).onGpsLocation();
                return;
            default:
                int i4 = MapActivity.defaultResultCode;
                ((MapActivity) this.target).onBackPressed();
                return;
        }
    }
}
