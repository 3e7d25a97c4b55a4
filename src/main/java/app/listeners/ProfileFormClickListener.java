/*
 * One click handler for seven kinds of target, chosen by action: the new-content form types, zone
 * editing, the block pager's home, settings, the sign-up profile form and the profile year picker.
 * Most cases forward a single call. Action 5 checks the profile form in a fixed order and then
 * starts one of six sign-up requests, picked by sign-up type (Facebook, Google or other) and by
 * whether a profile image was chosen. Requests with an image go through signUpAndUpload with a
 * parameter map; the others use a typed sign-up call, each with its own response listener.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import java.util.HashMap;

import app.listeners2.PinUploadCallback;
import app.listeners2.SignUpFacebookResponse;
import app.listeners2.SignUpLoggedInResponse;
import app.listeners2.SignUpRegisteredResponse;

public final class ProfileFormClickListener implements View.OnClickListener {

    /**
     * Values 0 to 5 have their own case; any other value treats target as a UserProfileFragment.
     */
    public final int action;

    public final Object target;

    public ProfileFormClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The action selects how target is cast and handled.
        switch (action) {

            case 0:
                NewDiscussionAdapter.NewDiscussionFormListener formListener = (NewDiscussionAdapter.NewDiscussionFormListener)target;
                final int type = NewDiscussionAdapter.ContentDescHolder.descKey;
                // The content type is read from the tapped view's tag, so a tag of any other type
                // makes this cast throw.
                formListener.onItemSelected((NewContent.ContentType)v.getTag());
                break;

            case 1:
                NewProductAdapter.ContentLabelHolder formHolder = (NewProductAdapter.ContentLabelHolder)target;
                final int radius = NewProductAdapter.ContentLabelHolder.defaultValue;
                // Here the type comes from the holder's itemView tag rather than the clicked view,
                // so any child wired to this listener reports the row's type.
                NewContent.ContentType contentType = (NewContent.ContentType)formHolder.itemView.getTag();
                formHolder.listener.onItemSelected(contentType);
                break;

            case 2:
                EditZoneActivity editZoneActivity = (EditZoneActivity)target;
                final int defaultRequestCode = EditZoneActivity.DEFAULT_REQUEST_CODE;
                // Opens the user-follow editor with the zone screen as its starting point.
                EditUserFollowActivity.start(editZoneActivity);
                break;

            case 3:
                BlockPagerFragment blockPagerFragment = (BlockPagerFragment)target;
                final int index = BlockPagerFragment.INITIAL_PAGE;
                blockPagerFragment.getHome();
                break;

            case 4:
                SettingsFragment settingsFragment = (SettingsFragment)target;
                final int signOutActionResult = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // A fragment without a context skips both the screen tracking and the navigation.
                if(settingsFragment.getContext() != null) {
                    ((MainAppLauncher)settingsFragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
                    EditFollowActivity.start(settingsFragment.getContext());
                    // FeedFragment's flag is static, so it stays true after this screen closes
                    // until some other code resets it.
                    FeedFragment.setIsFromSettings(true);
                }
                break;

            case 5:
                SignUpProfileFragment signUpProfileFragment = (SignUpProfileFragment)target;
                // Checks run in the order name, last name, address, then city, street and street
                // number; the first empty one stops the click. For example, a filled name with an
                // empty last name shows surname_empty and sends nothing.
                if(signUpProfileFragment.userNameInput.getText() != null && !signUpProfileFragment.userNameInput.getText().toString().isEmpty()) {
                    if (signUpProfileFragment.lastNameInput.getText() != null && !signUpProfileFragment.lastNameInput.getText().toString().isEmpty()) {
                        if (signUpProfileFragment.addressText.getText() != null && !signUpProfileFragment.addressText.getText().toString().isEmpty()) {
                            // City, street and street number must all be non-null and non-empty;
                            // if any one is missing the click ends without a toast.
                            if(signUpProfileFragment.city != null && !signUpProfileFragment.city.isEmpty() && signUpProfileFragment.street != null && !signUpProfileFragment.street.isEmpty() && signUpProfileFragment.streetNumber != null && !signUpProfileFragment.streetNumber.isEmpty()) {
                                // keyboardUtil may be null, so the keyboard is hidden only when it
                                // exists.
                                if (signUpProfileFragment.keyboardUtil != null) {
                                    signUpProfileFragment.keyboardUtil.hideKeyboard();
                                }
                                // signUpType picks the credential sent: the current Facebook
                                // access token, the Google extraInfo, or else the email together
                                // with the pin.
                                if (signUpProfileFragment.signUpType == SignActivity.SignUpType.FACEBOOK) {
                                    if (signUpProfileFragment.imageUri != null) {
                                        // With an image, the form fields come from buildUserParams
                                        // and the credential is added under value before
                                        // signUpAndUpload sends them.
                                        final HashMap<String, String> hashMap = signUpProfileFragment.buildUserParams();
                                        final String[] id = new String[1];
                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                        // Without a current Facebook access token no request is
                                        // made.
                                        if (accessToken != null) {
                                            hashMap.put("value", accessToken.getToken());
                                            signUpProfileFragment.userController.signUpAndUpload(signUpProfileFragment, hashMap, new PinUploadCallback(signUpProfileFragment,id));
                                        }
                                    } else {
                                        signUpProfileFragment.setProgressVisible(true);
                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                        if (accessToken != null) {
                                            // The province is not typed by the user but looked up
                                            // from the city by cityHelper; the reply goes to
                                            // SignUpFacebookResponse.
                                            signUpProfileFragment.userController.signupWithFacebook(accessToken.getToken(), signUpProfileFragment.password, signUpProfileFragment.userNameInput.getText().toString(), signUpProfileFragment.lastNameInput.getText().toString(),
                                                    signUpProfileFragment.cityHelper.getProvinceForCity(signUpProfileFragment.city), signUpProfileFragment.city, signUpProfileFragment.street, signUpProfileFragment.streetNumber, signUpProfileFragment.avatarId, new SignUpFacebookResponse(signUpProfileFragment));
                                        }
                                    }
                                } else if (signUpProfileFragment.signUpType == SignActivity.SignUpType.GOOGLE) {
                                    if (signUpProfileFragment.imageUri != null) {
                                        final HashMap<String, String> hashMap = signUpProfileFragment.buildUserParams();
                                        final String[] id = new String[1];
                                        // For Google sign-up, extraInfo fills the value slot that
                                        // the Facebook path fills with the access token.
                                        hashMap.put("value", signUpProfileFragment.extraInfo);
                                        signUpProfileFragment.userController.signUpAndUpload(signUpProfileFragment, hashMap, new PinUploadCallback(signUpProfileFragment, id));
                                    } else {
                                        signUpProfileFragment.setProgressVisible(true);
                                        // Same argument order as the Facebook call, with extraInfo
                                        // in place of the access token and
                                        // SignUpRegisteredResponse as the listener.
                                        signUpProfileFragment.userController.signupWithGoogle(signUpProfileFragment.extraInfo, signUpProfileFragment.password, signUpProfileFragment.userNameInput.getText().toString(),
                                                signUpProfileFragment.lastNameInput.getText().toString(), signUpProfileFragment.cityHelper.getProvinceForCity(signUpProfileFragment.city),
                                                signUpProfileFragment.city, signUpProfileFragment.street, signUpProfileFragment.streetNumber, signUpProfileFragment.avatarId, new SignUpRegisteredResponse(signUpProfileFragment));
                                    }
                                } else {
                                    if (signUpProfileFragment.imageUri != null) {
                                        final HashMap<String, String> hashMap = signUpProfileFragment.buildUserParams();
                                        // Email sign-up sends both the pin and the email, with the
                                        // email under value where the other types put their
                                        // credential.
                                        hashMap.put("pin", signUpProfileFragment.pin);
                                        hashMap.put("value", signUpProfileFragment.email);
                                        final String[] id = new String[1];
                                        signUpProfileFragment.userController.signUpAndUpload(signUpProfileFragment, hashMap, new PinUploadCallback(signUpProfileFragment,id));
                                    } else {
                                        signUpProfileFragment.setProgressVisible(true);
                                        UserController userController = signUpProfileFragment.userController;
                                        // getSignUpType converts the fragment's sign-up type for
                                        // signUp; here the password follows the street number,
                                        // whereas in the Facebook and Google calls it comes right
                                        // after the credential.
                                        userController.signUp(userController.getSignUpType(signUpProfileFragment.signUpType), signUpProfileFragment.email, signUpProfileFragment.pin, signUpProfileFragment.userNameInput.getText().toString(), signUpProfileFragment.lastNameInput.getText().toString(), signUpProfileFragment.cityHelper.getProvinceForCity(signUpProfileFragment.city),
                                                signUpProfileFragment.city, signUpProfileFragment.street, signUpProfileFragment.streetNumber, signUpProfileFragment.password, signUpProfileFragment.avatarId, new SignUpLoggedInResponse(signUpProfileFragment));
                                    }
                                }
                            }
                        } else {
                            // A missing address reuses the new-content location message.
                            Toast.makeText(signUpProfileFragment.getContext(), signUpProfileFragment.getString(R.string.new_content_location_missing), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(signUpProfileFragment.getContext(), R.string.surname_empty, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(signUpProfileFragment.getContext(), R.string.name_empty, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                UserProfileFragment userProfileFragment = (UserProfileFragment)target;
                final int defaultIndex = UserProfileFragment.DEFAULT_INDEX;
                // Any action not handled above, 6 included, opens the year picker of the profile
                // fragment.
                userProfileFragment.showYearPicker();
        }
    }

}
