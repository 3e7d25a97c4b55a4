/*
 * A WorkManager worker that either runs the enable path for push notifications or, when given an
 * old token, disables that token through PushNotificationCtrl. Both entry points enqueue unique
 * work named "OLD_TOKEN" with KEEP. While one request is pending or running, a new one is dropped,
 * even a switch with a different old token. doWork returns success as soon as the controller call
 * returns, and outcomes go to TokenResponseHandler or DisableTokenCallback.
 */
package it.qualebex.qualebex.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import push.DisableTokenCallback;

import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;

public class PushNotificationsSendingTokenService extends CoreWorker {
    public final PushNotificationCtrl pushNotificationCtrl;

    public PushNotificationsSendingTokenService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.pushNotificationCtrl = new PushNotificationCtrl(this);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        String token = inputData.getString("OLD_TOKEN");

        // enableIfNeeded puts no extra, so the token arrives here as null and the enable path
        // runs.
        if (token == null || token.isEmpty()) {
            pushNotificationCtrl.enableNotificationsIfNeeded(new TokenResponseHandler());
        } else {
            pushNotificationCtrl.disableNotificationsIfNeeded(token, new DisableTokenCallback(this));
        }
        // The input data is echoed back as the worker's output.
        return ListenableWorker.Result.success(inputData);
    }

    public static void enqueueTokenWork(Context context, Intent intent) {
        String oldToken = intent.getStringExtra("OLD_TOKEN");
        WorkManager workManager = WorkManager.getInstance(context);
        Data data = new Data.Builder().putString("OLD_TOKEN", oldToken).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushNotificationsSendingTokenService.class).setInputData(data).addTag("OLD_TOKEN").build();
        workManager.enqueueUniqueWork("OLD_TOKEN", ExistingWorkPolicy.KEEP, request);
    }

    public static void enableIfNeeded(Context context) {
        // The Intent serves only to carry the optional extra into enqueueTokenWork.
        Intent intent = new Intent(context, PushNotificationsSendingTokenService.class);
        enqueueTokenWork(context, intent);
    }

    public static void switchTokenIfNeeded(Context context, String oldToken) {
        Intent intent = new Intent(context, PushNotificationsSendingTokenService.class);
        intent.putExtra("OLD_TOKEN", oldToken);
        enqueueTokenWork(context, intent);
    }
}
