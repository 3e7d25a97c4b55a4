package it.qualebex.qualebex.utils;

import android.content.Context;

import it.qualebex.qualebex.R;

/**
 * Google Cloud settings of the app.
 */
public class GCloudApp {

    /**
     * OAuth client id of the web server, which Google Sign-In asks an id token for.
     */
    public static String getServerClientId(Context context) {
        return context.getString(R.string.default_web_client_id);
    }
}
