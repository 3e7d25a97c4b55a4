package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.NotificationEvent;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.dialog.BottomContentSheetDialog;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.filtered.events.EventsActivity;
import it.qualebex.qualebex.ui.filtered.films.FilmsActivity;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.ChannelsFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;
import it.qualebex.qualebex.ui.profile.PublicProfileFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.ui.widget.WidgetItemNews;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.HashMap;

/**
 * The hub every screen returns to: the bottom bar (home, feed, channels, notifications,
 * profile) switching its fragments, the comment, content, feed and player sheets they share,
 * the like toast, and the opening of push notifications and widget rows it is started with.
 */
public class MainActivity extends CoreActivity implements LikesViewCtrl.LikesContainer, BlockFragment.ToolbarActivity,
        BottomPlayerSheetListener, LikeBroadcastReceiver.OnLikeChanged {
    public static final String PAYLOAD_EXTRA = "it.qualebex.qualebex.payload.data";
    public static final String WIDGET_EXTRA = "it.qualebex.qualebex.widget.data";
    public static final int SIGN_REQUEST = 1234;
    public static final int EDITORIAL_PREFS_REQUEST = 1235;

    /**
     * The bar's screens; CHANNELS_FRAGMENT is the explorer of the channels tab.
     */
    public enum CurrentFragment {
        FEED_FRAGMENT, NOTIFICATIONS_FRAGMENT, SETTINGS_FRAGMENT, PUBLIC_PROFILE_FRAGMENT, BLOCK_PAGER_FRAGMENT, CHANNELS_FRAGMENT;

        public static String getKey(CurrentFragment fragment) {
            return fragment.name();
        }
    }

    /**
     * Fragments already built, by CurrentFragment key; hidden ones keep their state.
     */
    public final HashMap<String, Fragment> fragments = new HashMap<>();
    public CurrentFragment currentFragment = CurrentFragment.BLOCK_PAGER_FRAGMENT;
    public CurrentFragment previousFragment;
    public BottomBarHandler bottomBarHandler;

    public QualeBexAnalytics analytics;
    public QualeBexSession sessionManager;
    public UserController userController;
    public NotificationsCtrl notificationsCtrl;
    public LikesViewCtrl likesViewCtrl;
    public CallbackManager callbackManager;
    public LikeBroadcastReceiver likeReceiver;
    /** The notifications' receivers refresh (a sign-in or sign-out): the tab's badge is the session's. */
    public final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bottomBarHandler.showUnread(notificationsCtrl);
        }
    };

    public BottomCommentSheetDialog commentSheetDialog;
    public BottomContentSheetDialog contentSheetDialog;
    public BottomFeedSheetDialog feedSheetDialog;
    public BottomPlayerSheetDialog playerSheetDialog;
    public View playerViewContainer;
    public View toaster;
    public boolean homeScrollEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // After a restart (dark mode) the bar's screens are built afresh, as at a start: their
        // pagers' pages are the fragments that their adapters make (BlockHomePagerAdapter,
        // BlockAdapter), which a restored page would stand in for without its data, and a restored
        // NotificationsFragment took its controller before the controllers below were made.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        analytics = QualeBexAnalytics.getInstance(this);
        sessionManager = QualeBexSession.getInstance(this);
        userController = new UserController(this);
        notificationsCtrl = new NotificationsCtrl(this);
        likesViewCtrl = new LikesViewCtrl(this);

        commentSheetDialog = new BottomCommentSheetDialog(this, findViewById(R.id.bottom_sheet_comment_container));
        contentSheetDialog = new BottomContentSheetDialog(findViewById(R.id.bottom_sheet_content_container));
        feedSheetDialog = new BottomFeedSheetDialog(findViewById(R.id.bottom_sheet_dialog_container));
        playerViewContainer = findViewById(R.id.player_view_container);
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, findViewById(R.id.progress_container));
        toaster = findViewById(R.id.toaster);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomBarHandler = new BottomBarHandler(notificationsCtrl, bottomNavigation, findViewById(R.id.bottom_bar), new MainBottomBarListener(this));

        // A Facebook sign-in started from here comes back through MainFacebookLoginCallback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new MainFacebookLoginCallback(this));

        likeReceiver = new LikeBroadcastReceiver(this, this, null, null, null);
        LocalBroadcastManager.getInstance(this).registerReceiver(likeReceiver, new IntentFilter(MainActivity.class.getSimpleName()));
        notificationsCtrl.addNotificationReceiver(unreadReceiver);

        showCurrentFragment();
        // A signed-in user is asked for the editorial preferences on the app's first starts
        // (needsToStart), under what a push or widget opens; the screen sets no result.
        if (savedInstanceState == null && sessionManager.isLoggedIn() && EditorialPrefsActivity.needsToStart(new PreferencesCtrl(getContext())))
            EditorialPrefsActivity.start(this, EDITORIAL_PREFS_REQUEST);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Opens what a push notification or a widget row points at. The extras are removed once used,
     * so a recreated activity does not open them again.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) return;
        NotificationEvent event = intent.getParcelableExtra(PAYLOAD_EXTRA);
        if (event != null) {
            intent.removeExtra(PAYLOAD_EXTRA);
            openNotification(event);
        }
        WidgetItemNews news = intent.getParcelableExtra(WIDGET_EXTRA);
        if (news != null) {
            intent.removeExtra(WIDGET_EXTRA);
            ContentActivity.openUrl(ContentCtrl.getContentUrl(news.baseUrl, news.id), 0, 0, this);
        }
    }

    /**
     * Type 3 (a new follower) opens the follower's profile; a comment notification opens its
     * thread; any other opens the content on its domain.
     */
    public final void openNotification(NotificationEvent event) {
        if (event.type == 3 && event.userId != null && !event.userId.isEmpty()) {
            PublicProfileActivity.startActivity(this, event.userId);
        } else if (event.commentId != null && !event.commentId.isEmpty()) {
            // The push carries no title: the thread shows its article's, as one opened from the
            // notification list does (without it, if the article can't be had).
            ContentId contentId = new ContentId(event.id, event.domain);
            new ContentCtrl(this).getContent(contentId.getUrl(), new CoreController.ParsedResponse<ContentBody>() {
                @Override
                public void onSuccess(ContentBody content) {
                    openThread(content.getDetails().getTitle());
                }

                @Override
                public void onError(String message) {
                    openThread("");
                }

                void openThread(String title) {
                    ContentNotificationActivity.start(MainActivity.this, title, contentId, event.commentId,
                            event.type == 1 ? R.string.like : R.string.comments, event.link);
                }
            });
        } else {
            ContentActivity.openUrl(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(event.domain), event.id), 8, this);
        }
    }

    public final Fragment createFragment(CurrentFragment type) {
        switch (type) {
            case FEED_FRAGMENT:
                return FeedFragment.getInstance();
            case NOTIFICATIONS_FRAGMENT:
                return NotificationsFragment.getInstance();
            case SETTINGS_FRAGMENT:
                return SettingsFragment.getInstance();
            case PUBLIC_PROFILE_FRAGMENT:
                return sessionManager.isLoggedIn()
                        ? PublicProfileFragment.newInstance(sessionManager.getUser().getId(), true)
                        : SettingsFragment.getInstance();
            case CHANNELS_FRAGMENT:
                return ChannelsFragment.getInstance();
            default:
                return BlockHomePagerFragment.getInstance();
        }
    }

    public static int getTabIndex(CurrentFragment type) {
        switch (type) {
            case FEED_FRAGMENT:
                return BottomBarHandler.FEED_INDEX;
            case CHANNELS_FRAGMENT:
                return BottomBarHandler.CHANNEL_INDEX;
            case NOTIFICATIONS_FRAGMENT:
                return BottomBarHandler.NOTIFICATIONS_INDEX;
            case SETTINGS_FRAGMENT:
            case PUBLIC_PROFILE_FRAGMENT:
                return BottomBarHandler.PROFILE_INDEX;
            default:
                return BottomBarHandler.HOME_INDEX;
        }
    }

    /**
     * Shows the fragment of currentFragment (built on first use) and hides the others; the home
     * videos pause while home is hidden. The bar follows without notifying its listener.
     */
    public void showCurrentFragment() {
        String key = CurrentFragment.getKey(currentFragment);
        Fragment fragment = fragments.get(key);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : fragments.values()) {
            if (other != fragment) transaction.hide(other);
        }
        if (fragment == null) {
            fragment = createFragment(currentFragment);
            fragments.put(key, fragment);
            transaction.add(R.id.main_fragment_container, fragment, key);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();

        BlockHomePagerFragment home = getHomePager();
        if (home != null && home.tabLayout != null) {
            if (currentFragment == CurrentFragment.BLOCK_PAGER_FRAGMENT) home.onResumeVideoPlayer();
            else home.onPauseVideoPlayer();
        }

        int index = getTabIndex(currentFragment);
        if (bottomBarHandler.getSelectedIndex() != index) {
            bottomBarHandler.setSelectedIndex(index, false);
        }
    }

    public Fragment getCurrentFragment() {
        return fragments.get(CurrentFragment.getKey(currentFragment));
    }

    @Nullable
    public final BlockHomePagerFragment getHomePager() {
        return (BlockHomePagerFragment) fragments.get(CurrentFragment.getKey(CurrentFragment.BLOCK_PAGER_FRAGMENT));
    }

    /**
     * null shows the channel explorer; a featured entry is an item and opens as content;
     * otherwise the channel opens in the screen of its kind: events, films, map, the latest tab
     * of home, a list of sub-channels, or its items.
     */
    public void openChannel(@Nullable Channel channel) {
        if (channel == null) {
            previousFragment = currentFragment;
            currentFragment = CurrentFragment.CHANNELS_FRAGMENT;
            showCurrentFragment();
            return;
        }
        if (channel.featured) {
            ContentActivity.openUrl(ContentCtrl.getContentUrl(channel.getBaseUrl(), channel.getId()), 0, this);
            return;
        }
        switch (channel.getChannelType()) {
            case EVENTS_CHANNEL:
                EventsActivity.open(this, null);
                break;
            case FILMS_CHANNEL:
                startActivity(new Intent(this, FilmsActivity.class));
                break;
            case MAP_CHANNEL:
                ChannelMapActivity.start(this, channel.getTitle());
                break;
            case LATEST_CHANNEL:
                previousFragment = currentFragment;
                currentFragment = CurrentFragment.BLOCK_PAGER_FRAGMENT;
                showCurrentFragment();
                BlockHomePagerFragment home = getHomePager();
                if (home != null && home.viewPager != null) {
                    home.viewPager.setCurrentItem(BlockHomePagerFragment.LATEST_NEWS);
                }
                break;
            default:
                if (channel.getSubChannelsUrl() != null && !channel.getSubChannelsUrl().isEmpty()) {
                    ChannelDetailActivity.open(this, channel);
                } else {
                    ChannelActivity.start(channel, this);
                }
        }
    }

    /**
     * Selects the feed tab as a user tap would.
     */
    public void goToFeed() {
        bottomBarHandler.setSelectedIndex(BottomBarHandler.FEED_INDEX, true);
    }

    /**
     * Returns whether the user is logged in; if not, it opens the sign-in screen.
     */
    public boolean isSign() {
        boolean isSign = sessionManager != null && sessionManager.isLoggedIn();
        if (!isSign) {
            Intent goToSign = new Intent(this, SignActivity.class);
            goToSign.putExtra("navigation_key", false);
            goToSign.putExtra("login_key", false);
            ActivityCompat.startActivityForResult((Activity) this, goToSign, SIGN_REQUEST, new Bundle());
        }
        return isSign;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public BottomBarHandler getBottomBarHandler() {
        return bottomBarHandler;
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return playerSheetDialog;
    }

    public BottomCommentSheetDialog getCommentSheetDialog() {
        return commentSheetDialog;
    }

    public BottomContentSheetDialog getBottomContentSheetDialog() {
        return contentSheetDialog;
    }

    public BottomFeedSheetDialog getFeedSheetDialog() {
        return feedSheetDialog;
    }

    public NotificationsCtrl getNotificationsCtrl() {
        return notificationsCtrl;
    }

    @Override
    public LikesViewCtrl getLikesViewCtrl() {
        return likesViewCtrl;
    }

    public void onCommentDialogClose() {
        if (commentSheetDialog != null) commentSheetDialog.hide();
    }

    public void onContentDialogClose() {
        if (contentSheetDialog != null) contentSheetDialog.hide();
    }

    /**
     * Locks or unlocks the vertical scrolling of the home pages (tooltips, locked ads).
     */
    public void setHomeScrollEnabled(boolean enabled) {
        homeScrollEnabled = enabled;
        BlockHomePagerFragment home = getHomePager();
        if (home != null && home.tabLayout != null) home.setScrollEnabled(enabled);
    }

    public boolean getHomeScrollEnabled() {
        return homeScrollEnabled;
    }

    /**
     * Locks or unlocks the horizontal swipe between the home tabs.
     */
    public void setHomeTabScrollEnabled(boolean enabled) {
        BlockHomePagerFragment home = getHomePager();
        if (home != null) home.setTabScrollEnabled(enabled);
    }

    public void setTabEnabled(boolean enabled) {
        BlockHomePagerFragment home = getHomePager();
        if (home != null) home.setTabEnabled(enabled);
    }

    public void onHomeTabScroll(float progress) {
        BlockHomePagerFragment home = getHomePager();
        if (home != null) home.onHomeTabScroll(progress);
    }

    public int getHomeTabPosition() {
        BlockHomePagerFragment home = getHomePager();
        return home == null ? BlockHomePagerFragment.HOME_NEWS : home.getHomTabPosition();
    }

    @Override
    public void setToolbarVisibility(boolean visible) {
        findViewById(R.id.bottom_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Like toast: shows the message over the bar and slides it away after two seconds.
     */
    @Override
    public void onLikeChanged(Activity activity, String message) {
        ((TextView) toaster.findViewById(R.id.toaster_text)).setText(message);
        toaster.clearAnimation();
        toaster.setVisibility(View.VISIBLE);
        toaster.postDelayed(() -> LikeBroadcastReceiver.slideDown(toaster), 2000);
    }

    @Override
    public void onFeedItemRemove(String contentId) {
        Fragment feed = fragments.get(CurrentFragment.getKey(CurrentFragment.FEED_FRAGMENT));
        if (feed instanceof FeedFragment && ((FeedFragment) feed).adapter != null) {
            ((FeedFragment) feed).onFeedItemRemove(contentId);
        }
    }

    @Override
    public void onFeedBlockUser(String userId) {
        Fragment feed = fragments.get(CurrentFragment.getKey(CurrentFragment.FEED_FRAGMENT));
        if (feed instanceof FeedFragment && ((FeedFragment) feed).adapter != null) {
            ((FeedFragment) feed).onFeedBlockUser(userId);
        }
    }

    @Override
    public void onPlaying(boolean isPlaying) {
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.VISIBLE);
            BlockHomePagerFragment home = getHomePager();
            if (home != null && home.tabLayout != null) home.onPlayWebPlayer(true);
        });
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.GONE);
            BlockHomePagerFragment home = getHomePager();
            if (home != null && home.tabLayout != null) home.onPlayWebPlayer(false);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerSheetDialog.onResume()) {
            runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
        } else {
            playerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Open sheets close first; from any other tab back returns home; from home the app closes.
     */
    @Override
    public void onBackPressed() {
        if (!playerSheetDialog.onBackPressed()) return;
        if (!commentSheetDialog.onBackPressed()) return;
        if (!contentSheetDialog.onBackPressed()) return;
        if (!feedSheetDialog.onBackPressed()) return;
        if (currentFragment != CurrentFragment.BLOCK_PAGER_FRAGMENT) {
            bottomBarHandler.setSelectedIndex(BottomBarHandler.HOME_INDEX, true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(likeReceiver);
        notificationsCtrl.removeNotificationReceiver(unreadReceiver);
        super.onDestroy();
    }
}
