/*
 * Runnable that sends one key/value pair, together with the DMP data saved in the session, into
 * the web view through the application's DMP interface, and does nothing when the advert fragment
 * has no context or is hidden.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.utils.QualeBexSession;

public final class AdvertDmpTask implements Runnable {

    public final AdvertFragment.AdvertJSInterface jsInterface;
    public final String dataKey;
    public final String dataValue;

    public AdvertDmpTask(AdvertFragment.AdvertJSInterface jsInterface, String dataKey, String dataValue) {
        this.jsInterface = jsInterface;
        this.dataKey = dataKey;
        this.dataValue = dataValue;
    }

    @Override
    public final void run() {
        AdvertFragment fragment = jsInterface.fragment;
        // Stops early when the fragment is detached (no context) or hidden, because the
        // application and session lookups below both need a context.
        if (fragment.getContext() == null || fragment.hidden) {
            return;
        }

        DMPJSInterface dmpjsInterface = ((MainAppLauncher) fragment.getContext().getApplicationContext()).getDMP();
        // getDMP can return null, and then nothing is sent.
        if (dmpjsInterface == null) {
            return;
        }

        String dataStored = QualeBexSession.getInstance(fragment.getContext()).getDmp(fragment.getContext());
        dmpjsInterface.putDataInWebView(dataKey, dataValue, dataStored);
    }
}
