/*
 * Lets the user manage followed and blocked users on a two-tab pager, with a bottom player sheet
 * sharing the screen. onCreate builds one tab per entry of tabTitles, links the TabLayout and
 * ViewPager both ways, shows the follow progress, and starts two loads in parallel: the batched
 * suggestion requests and the ignore-list fetch. Search text reaches onSearch. An empty query
 * reloads suggestions, the first non-empty query runs searchSubscriptions at once, and later
 * queries are posted through the main-thread handler after 50 ms. Follow, dislike and ignore
 * toggles from the adapter each become a FeedCtrl call with its own response object.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;

public class EditUserFollowActivity extends CoreActivity implements EditFollowSearchAdapter.OnSearchFollowClickListener, BottomPlayerSheetListener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Order sets both tab order and pager page order, and the length is also the adapter's page
     * count and the offscreen limit, so adding a title here adds a page everywhere.
     */
    public final int[] tabTitles = new int[]{
            R.string.edit_dislike_tab_follow,
            R.string.edit_dislike_tab_block
    };

    public EditFollowSearchAdapter followSearchAdapter;
    public BottomPlayerSheetDialog bottomPlayerSheetDialog;
    public FeedCtrl feedCtrl;
    public Handler handler;
    public View playerViewContainer;
    /**
     * Set to true once a search has been sent; while it is true, onSearch hands new queries to a
     * delayed runnable instead of searching immediately.
     */
    public boolean searching;

    /**
     * Registered in a field initializer so registration happens before the activity is started,
     * which the Activity Result API requires; onProfileClick launches it.
     */
    public final ActivityResultLauncher<Intent> profileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new com.google.android.exoplayer2.EventMarkerBrowserFollowLocationCallback(this, 5));

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditUserFollowActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dislike);
        CNToolbar toolbar = CNToolbar.build(this);
        toolbar.setTitle(R.string.edit_users, CNToolbar.GRAVITY_CENTER);
        toolbar.showBack();
        View progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);
        // The sheet gets both the player container and the progress container, and onBackPressed
        // and onResume both consult it.
        bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);
        TabLayout tabLayout = findViewById(R.id.edit_dislike_tab_layout);
        ViewPager editPager = findViewById(R.id.edit_dislike_pager);
        followSearchAdapter = new EditFollowSearchAdapter(this, tabTitles.length, true);
        followSearchAdapter.setOnSearchFollowClickListener(this);
        feedCtrl = new FeedCtrl(this);
        handler = new Handler(Looper.getMainLooper());
        // A limit equal to the tab count keeps both pages alive, so switching tabs does not
        // rebuild either page or drop its loaded list.
        editPager.setOffscreenPageLimit(tabTitles.length);
        for (int tabTitle : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitle);
            tabLayout.addTab(tab);
        }
        // The two listeners keep TabLayout and ViewPager in step in both directions: tapping a tab
        // moves the pager, and swiping the pager selects the tab.
        tabLayout.addOnTabSelectedListener(new PagerTabSelectedListener(editPager));
        editPager.setAdapter(followSearchAdapter);
        editPager.addOnPageChangeListener(new TabPageChangeListener(tabLayout));
        if (followSearchAdapter != null) {
            // The follow progress is switched on before any request starts, so the follow page
            // shows it while loadSuggestions is in flight.
            followSearchAdapter.showFollowProgress(true);
        }
        loadSuggestions();
        feedCtrl.getIgnoreUserList(new IgnoreUserListener(this));
        ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics().trackScreen("Friends List");
    }

    /**
     * Batches four FeedCtrl calls by method name: the subscription list and the suggested
     * subscriptions, each for the empty domain and for APICtrl.TODAY_DOMAIN, all typed as USER
     * feeds. The same four request objects also go to FollowRequestsResponse, which receives the
     * batch result.
     */
    public final void loadSuggestions() {
        MultipleCoreRequests.CtrlRequest followUserRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getUserSubscriptionList", "", FeedModel.getFeedType(FeedModel.FeedType.USER));
        MultipleCoreRequests.CtrlRequest followUserZoneRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getUserSubscriptionList", APICtrl.TODAY_DOMAIN, FeedModel.getFeedType(FeedModel.FeedType.USER));
        MultipleCoreRequests.CtrlRequest followUserZoneRequestS = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", APICtrl.TODAY_DOMAIN, FeedModel.getFeedType(FeedModel.FeedType.USER));
        MultipleCoreRequests.CtrlRequest followUserZoneRequestSetF = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", "", FeedModel.getFeedType(FeedModel.FeedType.USER));
        new MultipleCoreRequests(followUserRequest, followUserZoneRequest, followUserZoneRequestS, followUserZoneRequestSetF).start(new FollowRequestsResponse(this, followUserRequest, followUserZoneRequest, followUserZoneRequestS, followUserZoneRequestSetF));
    }

    /**
     * Runs the same query against both the empty domain and APICtrl.TODAY_DOMAIN as one batch, and
     * hands both request objects to the response.
     */
    public final void searchSubscriptions(String query) {
        MultipleCoreRequests.CtrlRequest searchSubscritionRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "subscriptionSearch", "", query, FeedModel.getFeedType(FeedModel.FeedType.USER));
        MultipleCoreRequests.CtrlRequest searchSubscritionRequestZone = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "subscriptionSearch", APICtrl.TODAY_DOMAIN, query, FeedModel.getFeedType(FeedModel.FeedType.USER));
        new MultipleCoreRequests(searchSubscritionRequest, searchSubscritionRequestZone).start(new responses.SearchRequestsResponse(this, searchSubscritionRequest, searchSubscritionRequestZone));
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheetDialog;
    }

    @Override
    public void onBack() {
        // Goes straight to the default back behaviour, skipping the player-sheet check in
        // onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the sheet's onBackPressed returns true; when it returns
        // false the back press ends here.
        if (!bottomPlayerSheetDialog.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDisableDislike(Dislike dislike, boolean enabled) {
        // true calls disableDislike and false calls enableDislike. Either failure shows a long
        // error toast, and success does nothing, so the row keeps whatever state the adapter
        // already shows.
        if (enabled) {
            feedCtrl.disableDislike(dislike, new CoreController.ParsedResponse<Dislike>() {
                @Override
                public void onError(String error) {
                    Toast.makeText(EditUserFollowActivity.this.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(Dislike dislike) {

                }
            });
        } else {
            feedCtrl.enableDislike(dislike, new CoreController.ParsedResponse<Dislike>() {
                @Override
                public void onError(String error) {
                    Toast.makeText(EditUserFollowActivity.this.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(Dislike dislike) {

                }
            });
        }
    }

    @Override
    public void onFollow(FeedModel feedModel) {
        // Reads the model's current subscribe flag: an unsubscribed user is followed and a
        // subscribed one is removed. The type is always USER, while the domain comes from the
        // model.
        if (!feedModel.isSubscribe()) {
            feedCtrl.onFollowSubscription(feedModel.getDomain(), FeedModel.getFeedType(FeedModel.FeedType.USER), feedModel.getObject().getId(), feedModel.getObject().getName(), new FollowUserResponse());
        } else {
            feedCtrl.onRemoveSubscription(feedModel.getDomain(), FeedModel.getFeedType(FeedModel.FeedType.USER), feedModel.getObject().getId(), feedModel.getObject().getName(), new UnfollowUserResponse());
        }
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(new androidx.lifecycle.PlayerAreaHideOrScrollTopRunnable(this, 4));
    }

    @Override
    public void onPlaying(boolean playing) {
        runOnUiThread(new androidx.lifecycle.FollowOrContactPlayerAreaShowRunnable(this, 1));
    }

    @Override
    public void onProfileClick(String id) {
        Intent profileIntent = new Intent(this, PublicProfileActivity.class);
        // The user id travels under the "comment-author-id" extra, and launching through
        // profileLauncher sends the profile's result back to that callback.
        profileIntent.putExtra("comment-author-id", id);
        profileLauncher.launch(profileIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the sheet reports false, the player container becomes INVISIBLE rather than GONE,
        // so it keeps its space in the layout.
        if (bottomPlayerSheetDialog.onResume()) {
            runOnUiThread(new androidx.room.PlayerAreaShowOrKeyboardCloseRunnable(this, 3));
        } else {
            playerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSearch(String query) {
        cancelAllRequests();
        // Passing null removes every pending callback and message, so only the newest query can
        // still be handled. For example, typing "a" then "ab" sends "a" at once and sets
        // searching. "ab" then cancels and re-posts, running 50 ms later. Clearing the field
        // reloads suggestions.
        handler.removeCallbacksAndMessages(null);
        if (query.isEmpty()) {
            loadSuggestions();
        } else if (!searching) {
            searchSubscriptions(query);
            searching = true;
        } else {
            handler.postDelayed(new tasks.IndexedRunnable(3, this, query), 50);
        }
    }

    @Override
    public void onUserIgnore(User user, boolean enabled) {
        // true removes the user from the ignore list and false adds them.
        if (enabled) {
            feedCtrl.removeIgnoreUserList(user.getId(), new RemoveIgnoreUserResponse());
        } else {
            feedCtrl.addIgnoreUserList(user.getId(), new AddIgnoreUserResponse());
        }
    }
}
