package it.qualebex.qualebex;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone has that Robolectric leaves out: the providers that libraries start with the process
 * (the Facebook SDK's), and the Google Play services advertising-id service, which the ad requests
 * wait for. The stand-in service answers with an id made from the device's id.
 */
public final class DeviceStandIn {

    public static final String AD_ID = UUID.nameUUIDFromBytes(StandIn.DEVICE_ID.getBytes(StandardCharsets.UTF_8)).toString();

    public static void setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        reply.writeString(AD_ID);
                        return true;
                    }
                });
    }
}
