/*
 * Follows the upload of the user's profile data through the upload service. Progress updates are
 * passed to the UI thread, and a reply flagged false or not readable as JSON shows a toast. On
 * completion the latest user data is fetched and saved in the session. The profile screen then
 * closes, opening the main screen first when the fragment came from navigation.
 */
package app.listeners2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.network.CoreController;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileUploadObserver implements RequestObserverDelegate {
    public final UserProfileFragment fragment;

    public UserProfileUploadObserver(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The context is cast to ProfileActivity, so this observer must be registered with that
     * activity; the progress update runs on its UI thread.
     */
    @Override
    public void onProgress(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
        ((ProfileActivity) context).runOnUiThread(new UserProfileUploadProgressRunnable(this, uploadInfo));
    }

    @Override
    public void onSuccess(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull ServerResponse serverResponse) {
        Log.d(UserProfileUploadObserver.class.getSimpleName(), serverResponse.getBodyString());
        try {
            JSONObject response = new JSONObject(serverResponse.getBodyString());
            // Only an explicit success of "false" is treated as a failure here, and its code
            // becomes the toast text. Any other reply is left to onCompleted.
            String resultCode = response.optString("code");
            String message = response.optString("success");
            if(message.equalsIgnoreCase("false")){
                fragment.setProgressVisible(false);
                Toast.makeText(context, resultCode, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A body that is not valid JSON counts as a server error.
            fragment.setProgressVisible(false);
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(@NotNull Context context, @NotNull UploadInfo uploadInfo, @NotNull Throwable throwable) {
        Toast.makeText(context, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(@NotNull Context context, @NotNull UploadInfo uploadInfo) {
        // Runs after the upload ends and reloads the user from the server, so the session is
        // rebuilt from the server's copy of the profile.
        fragment.userController.getUpdatedUserData(new CoreController.ParsedResponse() {
            @Override
            public void onSuccess(Object object) {
                UserModel userModel = (UserModel) object;
                if (userModel != null) {
                    // init user session
                    fragment.session.updateSessionDetails(fragment, userModel, context);
                    // update ui
                    fragment.setProgressVisible(false);
                    if (null != fragment.getActivity()) {
                        // fromNavigation decides whether the main screen is started before this
                        // activity finishes.
                        if(fragment.fromNavigation)
                            fragment.startActivity(new Intent(fragment.getContext(), MainActivity.class));
                        fragment.getActivity().finish();
                    }
                }
            }

            @Override
            public void onError(String message) {
                Log.d("GetUserProfile", message);
                fragment.setProgressVisible(false);
                fragment.progressBar.setProgress(100);
                Log.d(this.getClass().getSimpleName(), message);
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCompletedWhileNotObserving() {}
}
