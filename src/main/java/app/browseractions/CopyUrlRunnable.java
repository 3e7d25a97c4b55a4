package app.browseractions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.browser.R;

/**
 * A Runnable to copy the urlString to the clipboard. The actual copy will executed when this
 * runnable is run.
 *
 * @see Runnable
 */
public final class CopyUrlRunnable implements Runnable {
    public final BrowserActionsParams params;

    public CopyUrlRunnable(BrowserActionsParams params) {
        this.params = params;
    }

    @Override
    public final void run() {
        ClipboardManager clipboard =
            (ClipboardManager) this.params.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled url and holds the URL's string form.
        ClipData clip = ClipData.newPlainText("url", this.params.url.toString());
        clipboard.setPrimaryClip(clip);
        String toastMsg = this.params.context.getString(R.string.copy_toast_msg);
        // A short toast confirms the copy.
        Toast.makeText(this.params.context, toastMsg, Toast.LENGTH_SHORT).show();
    }
}
