package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Google Play services' advertising-id service, which the Robolectric device lacks:
 * bound by its action, it answers the id request (the first transaction) with a fixed id.
 */
public final class AdvertisingIdService extends Binder {

    public static final String ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        reply.writeString(ID);
        return true;
    }

    /** Makes the service answer the app's bindService on this device. */
    public static void install(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"),
                new AdvertisingIdService());
    }
}
