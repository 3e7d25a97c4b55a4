package app.browseractions;

import android.content.Context;
import android.net.Uri;

/**
 * The context and the URL a browser-actions menu was opened for.
 */
public final class BrowserActionsParams {
    public final Context context;
    public final Uri url;

    public BrowserActionsParams(Context context, Uri url) {
        this.context = context;
        this.url = url;
    }
}
