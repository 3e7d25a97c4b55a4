/*
 * Passes one key-value pair from the ad JavaScript bridge into the app's DMP web view, along with
 * the session's DMP data for the holder's context. It reaches the DMP interface through the
 * application object, which must be a MainAppLauncher.
 */
package it.qualebex.qualebex.ui.content.scroll;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.utils.QualeBexSession;

public final class DmpDataRunnable implements Runnable
{
    public final AdvHolder.AdvertJSInterface jsInterface;
    public final String key;
    public final String value;

    public DmpDataRunnable(AdvHolder.AdvertJSInterface advertJSInterface, String key, String value) {
        this.jsInterface = advertJSInterface;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run()
    {
        AdvHolder advHolder = this.jsInterface.holder;
        DMPJSInterface dmpJSInterface = ((MainAppLauncher) advHolder.context.getApplicationContext()).getDMP();
        // If the application has no DMP interface, the pair is dropped without any retry.
        if (dmpJSInterface != null)
            dmpJSInterface.putDataInWebView(this.key, this.value, QualeBexSession.getInstance(advHolder.context).getDmp(advHolder.context));
    }
}
