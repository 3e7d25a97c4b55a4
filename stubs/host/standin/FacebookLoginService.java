package standin;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Stand-in for Facebook's login (the Facebook app or its web dialog), which can't be reached from
 * here: it answers the login request that the Facebook SDK's LoginManager sends to FacebookActivity,
 * as that activity does once the user has logged in, with an access token of this device's Facebook
 * user for the permissions asked. The stand-in news server knows the user by that token, and answers
 * the Graph API's "me" for it with the user's name and e-mail.
 */
public final class FacebookLoginService {

    public static final String USER_ID = "100000000000001";
    public static final String TOKEN = "EAAstandin" + USER_ID;
    /** the user's name and e-mail, which Facebook's Graph API gives for TOKEN (the stand-in news server answers it, Accounts) */
    public static final String FIRST_NAME = "Chiara", LAST_NAME = "Moretti", EMAIL = "chiara.moretti@mail.example";

    /** The result of a login request to FacebookActivity, or null for any other intent. */
    public static Intent answer(Intent request) {
        if (request.getComponent() == null || !request.getComponent().getClassName().equals(FacebookActivity.class.getName()))
            return null;
        LoginClient.Request login = request.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(TOKEN, login.getApplicationId(), USER_ID, login.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(login, token));
    }

    /**
     * The Graph API's connections as a phone makes them (a Robolectric shadow, loaded with
     * @Config(shadows = ...)). The SDK asks each connection for chunked streaming; a phone's
     * HttpURLConnection then still sends a GET (the "me" request) without a body, but the JDK's
     * tries to write one and fails (ProtocolException). These connections are the SDK's without
     * that setting: the same headers, and a POST's body is sent whole.
     */
    @Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
    public static class GraphConnectionHost {
        @RealObject Object companion;

        @Implementation
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", ReflectionHelpers.callInstanceMethod(companion, "getUserAgent"));
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }
    }
}
