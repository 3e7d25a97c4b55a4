package webanalytics;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Receives what a tracker call evaluated in the analytics page returned and logs it. One
 * instance type serves every tracker call of QualeBexWebAnalytics.
 */
public final class GenericTrackCallback implements ValueCallback<String> {

    @Override
    public void onReceiveValue(String value) {
        Log.d("QualeBexWebAnalytics", "tracker result " + value);
    }
}
