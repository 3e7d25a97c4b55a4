package app.listeners2;

import android.content.Context;
import android.widget.Toast;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Observes the multipart sign-up (profile with photo) of every sign-up type. A successful reply
 * carries the new user under "response": it is saved in the session and its token kept in
 * token[0]; on completion the host tracks the sign-up and shows the thank-you page. A "success" of
 * "false" shows the server's "code".
 */
public final class PinUploadCallback implements RequestObserverDelegate {
    public final SignUpProfileFragment fragment;
    public final String[] token;

    public PinUploadCallback(SignUpProfileFragment fragment, String[] token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onProgress(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
        fragment.setProgressVisible(true);
    }

    @Override
    public void onSuccess(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull ServerResponse serverResponse) {
        try {
            JSONObject response = new JSONObject(serverResponse.getBodyString());
            JSONObject user = response.optJSONObject("response");
            if (response.optString("success").equalsIgnoreCase("false") || user == null) {
                fragment.setProgressVisible(false);
                Toast.makeText(context, response.optString("code"), Toast.LENGTH_LONG).show();
                return;
            }
            // The reply's user carries no login type: the sign-up's, as the sign-up without a
            // photo gives it.
            user.put("type", fragment.userController.getSignUpType(fragment.signUpType));
            UserModel userModel = new UserModel(user);
            token[0] = userModel.token;
            fragment.session.updateSessionDetails(fragment, userModel, context);
        } catch (JSONException e) {
            fragment.setProgressVisible(false);
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull Throwable throwable) {
        fragment.setProgressVisible(false);
        Toast.makeText(context, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
        // Only a saved user moves on; failures were already reported above.
        if (token[0] == null || fragment.profileEventListener == null) return;
        fragment.setProgressVisible(false);
        fragment.profileEventListener.onTracking(fragment.userController.getSignUpType(fragment.signUpType), token[0]);
        fragment.profileEventListener.showThankYouPage();
    }

    @Override
    public void onCompletedWhileNotObserving() {
    }
}
