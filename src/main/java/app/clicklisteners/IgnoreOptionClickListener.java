package app.clicklisteners;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.fragments.EmailResetPasswordFragment;
import it.qualebex.qualebex.utils.RegexUtil;

/**
 * Takes the action first, then target and payload. 2: EditUserDislikeHolder with a User (the
 * "ignore" option), 3: FeedProfileHolder with a FeedModel (row click), 4:
 * EmailResetPasswordFragment with its email field (confirm).
 */
public final class IgnoreOptionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object payload;

    public IgnoreOptionClickListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 2:
                EditUserDislikeHolder userHolder = (EditUserDislikeHolder) target;
                User user = (User) payload;
                // Acts only while the ignore option shows; the containers get the value from
                // before the flip.
                if (userHolder.ignoreContainer.getVisibility() == View.VISIBLE) {
                    userHolder.toggleContainers(userHolder.ignored);
                    if (null != userHolder.listener)
                        userHolder.listener.onUserIgnore(user, !userHolder.ignored);
                    userHolder.ignored = !userHolder.ignored;
                }
                break;
            case 3:
                FeedProfileHolder profileHolder = (FeedProfileHolder) target;
                FeedModel model = (FeedModel) payload;
                profileHolder.listener.onShowContent(model.getFeedAction(), model.getFeedModel(), model.getContentId().getDomain(), model.getContentId().getId(), model.getId());
                break;
            default:
                EmailResetPasswordFragment fragment = (EmailResetPasswordFragment) target;
                AppCompatEditText emailInput = (AppCompatEditText) payload;
                String email = emailInput.getText() != null ? emailInput.getText().toString().trim() : "";
                // Only a well-formed address is handed to the host, as the contact to reset.
                if (RegexUtil.isValidEmail(email) && fragment.resetPasswordListener != null)
                    fragment.resetPasswordListener.setCredentials(null, email);
                break;
        }
    }
}
