package dmp;

import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * Runs on the main thread once the advertising id is known: hands it to the DMP page as "idfa"
 * (the name the ad requests use for it), with the session's stored DMP data. kind is the caller's
 * branch id (2) and picks nothing else.
 */
public final class DmpSuccessRunnable implements Runnable {

    public final DMPJSInterface dmp;
    public final String advId;

    public DmpSuccessRunnable(int kind, DMPJSInterface dmp, String advId) {
        this.dmp = dmp;
        this.advId = advId;
    }

    @Override
    public void run() {
        dmp.putDataInWebView("idfa", advId, QualeBexSession.getInstance(dmp.context).getDmp(dmp.context));
    }
}
