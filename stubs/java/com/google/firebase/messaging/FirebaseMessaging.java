package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stands in for Firebase messaging's token source, which needs Google Play services and the
 * Firebase servers (see README): it hands out one registration token for the run. Messages are
 * handed to the app's FirebaseMessagingService as the host would (onMessageReceived).
 */
public class FirebaseMessaging {

    public static final String INSTANCE_ID_SCOPE = "FCM";
    private static FirebaseMessaging instance;
    private final String token = "push-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
