package standin;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

/**
 * Stand-in for Facebook's login (the Facebook app or its web dialog), which can't be reached from
 * here: it answers the login request that the Facebook SDK's LoginManager sends to FacebookActivity,
 * as that activity does once the user has logged in, with an access token of this device's Facebook
 * user for the permissions asked. The stand-in news server knows the user by that token.
 */
public final class FacebookLoginService {

    public static final String USER_ID = "100000000000001";
    public static final String TOKEN = "EAAstandin" + USER_ID;

    /** The result of a login request to FacebookActivity, or null for any other intent. */
    public static Intent answer(Intent request) {
        if (request.getComponent() == null || !request.getComponent().getClassName().equals(FacebookActivity.class.getName()))
            return null;
        LoginClient.Request login = request.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(TOKEN, login.getApplicationId(), USER_ID, login.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(login, token));
    }
}
