package it.qualebex.qualebex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.service.DMPJSInterface;

/**
 * The application: starts the consent manager and the uploads' notification channel, and holds
 * what the screens share (the web analytics, the DMP page once consent is given, and two
 * once-per-run flags).
 */
public class MainAppLauncher extends Application {

    private static boolean isNavigateFromCMP;
    private static boolean showFeedWizard;

    private QualeBexWebAnalytics analytics;
    private DMPJSInterface dmp;

    @Override
    public void onCreate() {
        super.onCreate();
        IubendaCMP.initialize(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("UPLOAD_NOTIFICATION_ID", getString(R.string.content_uploading), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        if (!IubendaCMP.shouldGetConsent()) {
            initConsentAnalytics();
        }
    }

    /**
     * Starts what needs the user's consent: the DMP page.
     */
    public void initConsentAnalytics() {
        if (dmp == null) {
            dmp = new DMPJSInterface(this);
        }
    }

    public QualeBexWebAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = new QualeBexWebAnalytics(this);
        }
        return analytics;
    }

    /**
     * The DMP page, or null before consent.
     */
    public DMPJSInterface getDMP() {
        return dmp;
    }

    public static boolean isIsNavigateFromCMP() {
        return isNavigateFromCMP;
    }

    public static void setIsNavigateFromCMP(boolean navigateFromCMP) {
        isNavigateFromCMP = navigateFromCMP;
    }

    public static boolean isShowFeedWizard() {
        return showFeedWizard;
    }

    public static void setShowFeedWizard(boolean show) {
        showFeedWizard = show;
    }
}
