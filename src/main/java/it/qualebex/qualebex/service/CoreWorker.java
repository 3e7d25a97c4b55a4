package it.qualebex.qualebex.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.qualebex.network.uielements.VolleyUi;

/**
 * WorkManager worker that controllers can use as their UI, so background work can make the same
 * requests as a screen.
 */
public abstract class CoreWorker extends Worker implements VolleyUi {

    public CoreWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }
}
