package it.qualebex.qualebex.core.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.rest.APICtrl;

/**
 * Loads the user's notifications, counts the unread ones and tells the registered receivers when
 * a push notification arrives.
 */
public class NotificationsCtrl extends UICtrl {

    public static final String ACTION_NOTIFICATION_RECEIVED = "it.qualebex.qualebex.NOTIFICATION_RECEIVED";
    public static final int PAGE_SIZE = 10;

    public NotificationsCtrl(VolleyUi view) {
        super(view);
    }

    /**
     * @param page offset of the first item, a multiple of PAGE_SIZE
     */
    public void getPage(int page, final ParsedResponse<List<Notification>> callback) {
        ((APICtrl) rest).getNotifications(page / PAGE_SIZE, PAGE_SIZE, getToken(), new NotificationsListener(callback, callback));
    }

    /**
     * Unread count among the first page.
     */
    public void haveUnreadNotifications(final ParsedResponse<Integer> callback) {
        getPage(0, new UnreadCountListener(callback));
    }

    public void addNotificationReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getView().getContext()).registerReceiver(receiver, new IntentFilter(ACTION_NOTIFICATION_RECEIVED));
    }

    public void removeNotificationReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getView().getContext()).unregisterReceiver(receiver);
    }

    public static void onPushNotificationReceived(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED));
    }
}
