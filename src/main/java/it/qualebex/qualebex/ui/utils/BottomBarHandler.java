package it.qualebex.qualebex.ui.utils;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.network.CoreController;

import callbacks.TabColorFilterListener;

/**
 * Builds the five bottom tabs, sends taps to the listener, swaps the light and dark icon sets and
 * backgrounds, and drives the bottom progress strip.
 */
public class BottomBarHandler {

    /**
     * These indexes must match the order of tabIcons, tabIconsDark and the tab labels.
     */
    public static final int HOME_INDEX = 0;
    public static final int FEED_INDEX = 1;
    public static final int CHANNEL_INDEX = 2;
    public static final int NOTIFICATIONS_INDEX = 3;
    public static final int PROFILE_INDEX = 4;
    public static final int[] tabIcons = {
            R.drawable.tab_selector_home,
            R.drawable.tab_selector_feed,
            R.drawable.tab_selector_channels,
            R.drawable.tab_selector_notification,
            R.drawable.tab_selector_user
    };

    public static final int[] tabIconsDark = {
            R.drawable.tab_selector_home_dark,
            R.drawable.tab_selector_feed_dark,
            R.drawable.tab_selector_channels_dark,
            R.drawable.tab_selector_notification_dark,
            R.drawable.tab_selector_user_dark
    };

    public OnBottomBarSelectListener listener;
    public TabLayout.Tab selectedTab;
    /**
     * One-shot flag. setSelectedIndex sets it, and the next selected or reselected callback clears
     * it without notifying the listener.
     */
    public boolean ignoreSelection;
    public final TabLayout tabLayout;
    public final BottomNavigationView bottomNavigation;
    public final View progressContainer;
    public final View progressView;

    private static final int themeLight = 1;
    private static final int themeDark = 2;
    /**
     * The bar starts in the dark state, and setTheme acts only on a change.
     */
    public int themeState = themeDark;

    public BottomBarHandler(NotificationsCtrl notifications,
                            BottomNavigationView bottomNavigation,
                            View bottomBar,
                            @NonNull OnBottomBarSelectListener listener) {
        this.listener = listener;
        this.tabLayout = bottomBar.findViewById(R.id.bottom_tab_layout);
        this.bottomNavigation = bottomNavigation;
        this.progressContainer = bottomBar.findViewById(R.id.bottom_progress_container);
        this.progressView = bottomBar.findViewById(R.id.bottom_progress_view);

        // Labels are indexed by tab position, one for each of the five icons.
        String[] tabText = new String[5];
        tabText[0] = "Home";
        tabText[1] = "Feed";
        tabText[2] = "Canali";
        tabText[3] = "Notifiche";
        tabText[4] = "Profilo";
        int[] tabIcons = BottomBarHandler.tabIcons;

        for (int id : tabIcons) {
            TabLayout tabs = tabLayout;
            TabLayout.Tab tab = tabs.newTab();
            tab.setCustomView(R.layout.bottom_custom_tab);
            View customView = tab.getCustomView();
            // A tab is added only if its custom view inflated. A skipped tab shifts later
            // positions against the labels and index constants.
            if (customView != null) {
                ImageView icon = customView.findViewById(R.id.custom_tab_icon);
                icon.setImageResource(id);
                tabs.addTab(tab);
            }
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() != null) {
                    tab.setText(tabText[i]);
                }
            }

            if (i != HOME_INDEX) {
                tabLayout.getTabAt(i);
            }
        }

        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first tab does not reach it.
        selectedTab = tabLayout.getTabAt(HOME_INDEX);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (ignoreSelection) {
                    ignoreSelection = false;
                    return;
                }

                int index = tab.getPosition();
                switch (index) {
                    case HOME_INDEX:
                        BottomBarHandler.this.listener.onNewsReClick();
                        break;
                    case FEED_INDEX:
                        BottomBarHandler.this.listener.onFeedReClick();
                        break;
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any selection moves the bar to the dark state.
                setTheme(themeDark);
                selectedTab = tab;

                // Opening notifications hides the animated unread indicator and shows the plain
                // icon, always taken from tabIcons.
                if (tab.getPosition() == NOTIFICATIONS_INDEX) {
                    TabLayout.Tab tab_noti = selectedTab;
                    if (tab_noti != null) {
                        if (tab_noti.getCustomView() != null) {
                            tab_noti.getCustomView().findViewById(R.id.animation_container).setVisibility(View.GONE);
                            tab_noti.getCustomView().findViewById(R.id.custom_tab_icon).setVisibility(View.VISIBLE);
                            ImageView icon = tab_noti.getCustomView().findViewById(R.id.custom_tab_icon);
                            icon.setImageResource(BottomBarHandler.tabIcons[NOTIFICATIONS_INDEX]);
                        }
                    }
                }

                // This is checked after the icon reset, so the unread indicator is cleared even on
                // a silent selection.
                if (ignoreSelection) {
                    ignoreSelection = false;
                    return;
                }

                switch (tab.getPosition()) {
                    case HOME_INDEX:
                        BottomBarHandler.this.listener.onNewsClick();
                        break;
                    case FEED_INDEX:
                        BottomBarHandler.this.listener.onFeedClick();
                        break;
                    case CHANNEL_INDEX:
                        BottomBarHandler.this.listener.onChannelClick();
                        break;
                    case NOTIFICATIONS_INDEX:
                        BottomBarHandler.this.listener.onNotificationsClick();
                        break;
                    case PROFILE_INDEX:
                        BottomBarHandler.this.listener.onProfileClick();
                        break;
                }

                switch (tab.getPosition()) {
                    case HOME_INDEX:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        showUnread(notifications);
    }

    /**
     * Asks the session's unread count, at the start and when the notifications' receivers refresh
     * (a sign-in or sign-out). Runs asynchronously. Only a positive count shows the counter and
     * animation, none the plain icon. Errors leave the tab unchanged.
     */
    public void showUnread(NotificationsCtrl notifications) {
        notifications.haveUnreadNotifications(new CoreController.ParsedResponse<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                TabLayout.Tab tab_noti = tabLayout.getTabAt(NOTIFICATIONS_INDEX);
                if (tab_noti != null) {
                    if (tab_noti.getCustomView() != null) {
                        AppCompatTextView counter = tab_noti.getCustomView().findViewById(R.id.notifications_count);
                        counter.setText(String.valueOf(response));
                    }
                    tab_noti.getCustomView().findViewById(R.id.animation_container).setVisibility(response > 0 ? View.VISIBLE : View.GONE);
                    tab_noti.getCustomView().findViewById(R.id.custom_tab_icon).setVisibility(response > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) { }
        });
    }

    /**
     * Prefers the view in the tab strip, then the tab's custom view. Otherwise it returns a new
     * detached view, so the result is never null.
     */
    public View getTabView(int position) {
        TabLayout tabLayout = this.tabLayout;

        // Try to reach the tab view through the tab strip; if it exists, return it
        if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof LinearLayout) {
            LinearLayout tabGroup = (LinearLayout) tabLayout.getChildAt(0);
            // ensure that the idx exists on the view side
            if (tabGroup.getChildCount() > position) {
                return tabGroup.getChildAt(position);
            }
        }

        // if something went wrong. propagate what we have
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            return tab.getCustomView();
        }

        return new TabLayout(tabLayout.getContext());
    }

    /**
     * Change also all all icon colors from light to dakr theme, and the SAME for the background,
     * transition is animated
     *
     * @param themeUsed The "theme" which will be used from now on the bottom bar, see constants defined internally
     */
    public void setTheme(int themeUsed) {
        int theme = AppCompatDelegate.getDefaultNightMode();
        // In forced night mode the bar never changes theme.
        if (theme == AppCompatDelegate.MODE_NIGHT_YES) return;

        // 2 and 3 both select the dark state, anything else the light one
        themeUsed = (themeUsed == themeDark || themeUsed == 3) ? themeDark : themeLight;
        // Repeats are skipped because reverseTransition flips direction on every call, so a second
        // call would swap the background back.
        if (themeUsed == themeState) { return; }
        themeState = themeUsed == themeDark ? themeDark : themeLight;

        // Both backgrounds must be TransitionDrawables, or the casts throw. The light state shows
        // the second layer and the dark state the first.
        TransitionDrawable trans = (TransitionDrawable) bottomNavigation.getBackground();
        trans.setCrossFadeEnabled(true);
        TransitionDrawable tabLayoutTransition = (TransitionDrawable) tabLayout.getBackground();
        tabLayoutTransition.setCrossFadeEnabled(true);

        if (themeState == themeLight) {
            // The light state uses the dark icon set.
            updateTabIcons(true);
            trans.startTransition(200);
            tabLayoutTransition.startTransition(200);
        } else {
            updateTabIcons(false);
            trans.reverseTransition(200);
            tabLayoutTransition.reverseTransition(200);
        }
    }

    /**
     * Update ALL the icon color of their icon drawable id, based on the "theme" to use
     *
     * @param dark The theme to use, DARK (true) will change icon to the dark icon set
     */
    public final void updateTabIcons(boolean dark) {
        int[] icons = dark ? tabIconsDark : tabIcons;

        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout tabs = this.tabLayout;
            // The notifications tab is recoloured through a Lottie colour filter on every layer
            // ("**") instead of a drawable swap.
            if (i == NOTIFICATIONS_INDEX) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        LottieAnimationView lottieAnimationView = tab.getCustomView().findViewById(R.id.animation_view);

                        lottieAnimationView.invalidate();
                        lottieAnimationView.addValueCallback(
                                new KeyPath("**"),
                                LottieProperty.COLOR_FILTER,
                                new TabColorFilterListener(this, dark));
                    }
                }
            } else {
                TabLayout.Tab tab = tabs.getTabAt(i);
                int icon = icons[i];
                if (tab != null) {
                    if (tab.getCustomView() != null) {
                        ImageView customTabIcon = tab.getCustomView().findViewById(R.id.custom_tab_icon);
                        customTabIcon.setImageResource(icon);
                    }
                }
            }
        }
    }

    public int getSelectedIndex() {
        return tabLayout.getSelectedTabPosition();
    }

    public void hideProgress() {
        // Acts only when progress is 101 or -1, then sets -2, which onStart ignores.
        if (progress == 101 || progress == -1) {
            progress = -2;
            progressView.setBackgroundColor(tabLayout.getContext().getResources().getColor(R.color.light_blue));
            progressContainer.setVisibility(View.GONE);
        }
    }

    public void onStart() {
        Context context = progressContainer.getContext();
        if (context != null) {
            if (progress >= 0 && progress <= 100) {
                progressContainer.setVisibility(View.VISIBLE);

                double parentWidth = progressContainer.getWidth();
                int width = (int) (Math.min(1.0, progress) * parentWidth);
                ViewGroup.LayoutParams params = progressView.getLayoutParams();
                params.width = width;
                progressView.setLayoutParams(params);
            } else if (progress == 101 || progress == -1) {
                progressContainer.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }
    }

    /**
     * -2 is the initial value, for which onStart does nothing.
     */
    public double progress = -2;

    public void setSelectedIndex(int index, boolean updateListener) {
        // When updateListener is false, the next callback is swallowed. That callback is
        // onTabReselected if the tab is already selected. With no tab at index, the flag stays set
        // until the next user selection.
        this.ignoreSelection = !updateListener;
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    public interface OnBottomBarSelectListener {
        public void onNewsClick();

        public void onNewsReClick();

        public void onFeedClick();

        public void onFeedReClick();

        public void onChannelClick();

        public void onNotificationsClick();

        public void onProfileClick();
    }
}
