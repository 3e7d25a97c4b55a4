/*
 * Filter screen that shows the zone options in a recycler above two fixed rows, each row with its
 * own click listener. onCreate attaches the adapter to the recycler first and only then calls
 * getSubscriptionOptions, so SubscriptionOptionsListener gets an adapter that is already attached.
 * The screen view is tracked as "Filter Page".
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ProfileFormClickListener;
import app.listeners.MixedClickListenerE;
import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataAdapters.EditZoneAdapter;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.uielements.CoreActivity;

public class EditZoneActivity extends CoreActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public FeedCtrl feedCtrl;
    public QualeBexSession session;
    public EditZoneAdapter zoneAdapter;
    public RecyclerView zoneRecycler;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditZoneActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_zone);
        CNToolbar toolbar = CNToolbar.build(this);
        toolbar.setTitle(R.string.edit_zone_toolbar_desc, CNToolbar.GRAVITY_CENTER);
        toolbar.showBack();
        feedCtrl = new FeedCtrl(this);
        session = QualeBexSession.getInstance(this);
        zoneRecycler = findViewById(R.id.edit_zone_recycler);
        zoneAdapter = new EditZoneAdapter(new com.google.android.exoplayer2.ZoneOptionPickedPlaceCallback(this, 3));
        // Stable ids let RecyclerView keep item views across data changes, which requires each
        // option's item id to be unique and to stay the same.
        zoneAdapter.setHasStableIds(true);
        zoneRecycler.setAdapter(zoneAdapter);
        ((UserRowView)findViewById(R.id.edit_zone_row_1)).setOnSectionClickListener(new MixedClickListenerE(this, 1));
        ((UserRowView)findViewById(R.id.edit_zone_row_2)).setOnSectionClickListener(new ProfileFormClickListener(this, 2));
        // The options request is sent only after the adapter is attached, so the listener fills an
        // adapter that is already on screen.
        feedCtrl.getSubscriptionOptions(new SubscriptionOptionsListener(this));
        ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics().trackScreen("Filter Page");
    }
}
