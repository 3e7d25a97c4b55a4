package standin;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Stand-in for Google Play services' fused location provider, which the Robolectric device lacks
 * (its client never connects, so getLastLocation never succeeds). A Robolectric shadow (loaded with
 * @Config(shadows = ...)) of LocationServices hands out a client that gives the device's own
 * location, the last one the application's LocationManager knows from an enabled provider (a test
 * sets it with ShadowLocationManager), or none: a screen's own LocationManager (each screen has
 * resources of its own in the start command) knows none, while the device's location is one. Location updates get that location once; every other call just
 * succeeds.
 */
@Implements(LocationServices.class)
public class FusedLocationHost {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client(activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(context);
    }

    static Location last(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null)
                return location;
        }
        return null;
    }

    static FusedLocationProviderClient client(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            return Tasks.forResult(last(context));
                        case "requestLocationUpdates":
                            Location location = last(context);
                            if (location != null && args[1] instanceof LocationCallback)
                                new Handler(Looper.getMainLooper()).post(() ->
                                        ((LocationCallback) args[1]).onLocationResult(LocationResult.create(Collections.singletonList(location))));
                            return Tasks.forResult(null);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationHost client";
                        default:
                            return Tasks.forResult(null);
                    }
                });
    }
}
