package it.qualebex.qualebex.ui.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.widget.news.NewsFetchCallback;

import it.qualebex.qualebex.core.controllers.ChannelCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.service.CoreWorker;

/**
 * Worker that loads the latest local news for the widget. NewsFetchCallback saves the first item
 * of each block and refreshes the widgets.
 */
public class FetchNewsService extends CoreWorker {

    public FetchNewsService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * KEEP: a fetch already waiting or running is not started twice.
     */
    public static void enqueue(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork(FetchNewsService.class.getSimpleName(),
                ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(FetchNewsService.class).build());
    }

    @NonNull
    @Override
    public Result doWork() {
        Channel latest = new Channel(APICtrl.getBaseUrlFromDomain(null), Channel.ChannelTypes.LATEST_CHANNEL, getContext());
        new ChannelCtrl(this).getItemsByPage(latest, new NewsFetchCallback(this));
        return Result.success();
    }
}
