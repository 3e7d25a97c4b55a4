package it.qualebex.qualebex;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AdvertisingIdService;

/**
 * What a phone has that Robolectric leaves out: the providers that libraries start with the process
 * (the Facebook SDK's), and the Google Play services advertising-id service, which the ad requests
 * wait for.
 */
public final class DeviceStandIn {

    public static void setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
    }
}
