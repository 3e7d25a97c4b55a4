package standin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

/**
 * Stand-in for Google sign-in (Google Play services' account chooser), which this device lacks: it
 * answers the intent that GoogleSignInClient.getSignInIntent gives (to the auth library's
 * SignInHubActivity) as that activity does once the user has chosen an account, with this device's
 * Google account and an ID token for it. The stand-in news server knows the user by that token.
 */
public final class GoogleSignInService {

    public static final String ID = "104000000000000000001";
    public static final String ID_TOKEN = "standin-google-id-token." + ID;
    public static final String EMAIL = "anna.conti@gmail.example";

    /** The result of a sign-in intent to SignInHubActivity, or null for any other intent. */
    public static Intent answer(Intent request) {
        if (request.getComponent() == null || !request.getComponent().getClassName().equals(SignInHubActivity.class.getName()))
            return null;
        // the served library's factory (id, ID token, e-mail, display, given and family name, photo, expiry, obfuscated id, scopes)
        GoogleSignInAccount account = GoogleSignInAccount.zaa(ID, ID_TOKEN, EMAIL, "Anna Conti", "Anna", "Conti", null,
                System.currentTimeMillis() / 1000 + 3600, ID, new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
