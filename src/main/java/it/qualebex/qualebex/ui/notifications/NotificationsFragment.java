/*
 * Shows a paged list of notifications in a recycler fragment, loading pages through a
 * notifications controller taken from the hosting MainActivity or created here when none is
 * available. getPage sends a request only for page numbers divisible by ten, and its callbacks
 * fill or reset the shared adapter, with error and empty states for the first page. A broadcast
 * receiver, registered with the controller once the view exists and removed when it is destroyed,
 * reloads the first page on each broadcast.
 */
package it.qualebex.qualebex.ui.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MixedClickListenerD;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.network.CoreController;

import java.util.List;

public class NotificationsFragment extends RecyclerFragment {

    public static final int DEFAULT_PAGE = 0;
    public NotificationsAdapter adapter;
    public NotificationsCtrl controller;
    public boolean initialLoad;
    /**
     * Each broadcast requests page zero, whose success path clears the adapter before adding, so
     * the list is replaced rather than appended to.
     */
    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestFirstPage();
        }
    };

    public static NotificationsFragment getInstance(){
        return new NotificationsFragment();
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter(){
        // Created on first use and then kept, so the page callbacks always fill the same adapter
        // the recycler shows.
        if ( adapter == null ){
            adapter = new NotificationsAdapter();
        }
        return adapter;
    }

    @Override
    public boolean getPage(int page) {
        // The flag set in onCreateView is cleared on the first request for page zero.
        if (page == DEFAULT_PAGE) {
            if (initialLoad) {
                initialLoad = false;
            }
        }
        // Only multiples of ten reach the controller: page 0 or 10 sends a request and returns
        // true, while page 7, or any page without a controller, returns false.
        if(controller != null && page % 10 == 0){
            controller.getPage( page, new CoreController.ParsedResponse<List<Notification>>() {
                @Override
                public void onError(String error) {
                    // A failed first page switches to the error view; a failed later page keeps
                    // the loaded rows, shows a short toast and refreshes the adapter.
                    if(page == DEFAULT_PAGE){
                        showError();
                    }else{
                        Toast.makeText(getActivity(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                        notifyAdapter();
                    }
                }
                @Override
                public void onSuccess(List<Notification> publications) {
                    if(page == DEFAULT_PAGE){
                        adapter.clear();
                        // With no results the adapter was just cleared, so the empty message is
                        // shown and notifyAdapter is skipped.
                        if(publications.size() == 0){
                            showEmptyMessage(R.string.no_notifications_description,R.string.no_notifications_to_show, null);
                            return;
                        }
                    }
                    adapter.addAll( publications );
                    notifyAdapter();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's controller is reused when it supplies one; otherwise onViewCreated
        // builds one bound to this fragment.
        MainActivity mainActivity = ((MainActivity) getActivity());
        if (mainActivity != null) {
            controller = mainActivity.getNotificationsCtrl();
        }
        ((MainAppLauncher)getActivity().getApplicationContext()).getAnalytics().trackScreen("NOTIFICATION LIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ImageView icon = view.findViewById(R.id.icon_notifications);
        icon.setOnClickListener(new MixedClickListenerD(this, 6));
        initView(view);
        initialLoad = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onViewCreated, so each view lifetime adds and removes the
        // receiver once.
        controller.removeNotificationReceiver(notificationReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(controller == null){
            controller = new NotificationsCtrl(this);
        }
        controller.addNotificationReceiver(notificationReceiver);
    }
}
