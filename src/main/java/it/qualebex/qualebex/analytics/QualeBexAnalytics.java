package it.qualebex.qualebex.analytics;

import android.content.Context;

public class QualeBexAnalytics {
    public static QualeBexAnalytics getInstance(Context c) { return null; }
    public static QualeBexAnalytics createInstance(Context c) { return null; }
}
