/*
 * Wraps a callback that expects a count. Given the parsed list of notifications, it counts the
 * entries whose isRead is false and passes that number on as an Integer; errors are forwarded
 * unchanged. For example, three notifications with one read give the callback 2, and an empty list
 * gives 0.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.network.CoreController;

import java.util.List;

public final class UnreadCountListener implements CoreController.ParsedResponse {
    private final CoreController.ParsedResponse callback;

    public UnreadCountListener(CoreController.ParsedResponse callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object res) {
        List<Notification> notifications = (List<Notification>) res;
        int _unreadCount = 0;

        for (Notification notification: notifications) {
            if (!notification.isRead())
                _unreadCount++;
        }

        callback.onSuccess(_unreadCount);
    }

    @Override
    public void onError(String errorMessage) {
        callback.onError(errorMessage);
    }
}
