/*
 * Shows a two-tab editor, follow and block, whose pages come from an EditFollowSearchAdapter
 * inside a ViewPager, and fills it through batched FeedCtrl requests. onViewCreated builds the
 * adapter, the FeedCtrl and a main-thread Handler, and onResume then needs them to request the
 * subscription list, the suggestions and the user's dislikes. Suggestion results are handed to
 * SuggestionsCallback, and showFollowResults merges lists into the adapter's follow data. Search
 * text coming from the adapter cancels outstanding work and either reloads the defaults or runs a
 * throttled search. Follow and dislike toggles go straight to FeedCtrl.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.List;

import feedcallbacks.SuggestionsCallback;
import feedcallbacks.UserDislikesCallback;

public class EditFollowFragment extends CoreFragment implements EditFollowSearchAdapter.OnSearchFollowClickListener
{

    /**
     * Host activity, set in onAttach only when the context implements EditFollowEventListener;
     * onBack forwards to it.
     */
    public EditFollowEventListener listener;

    public FeedModel.FeedType feedType;
    public FeedCtrl feedCtrl;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public EditFollowSearchAdapter searchAdapter;

    /**
     * Main-looper handler that holds the delayed search posted by onSearch; it is created in
     * onViewCreated.
     */
    public Handler handler;
    /**
     * Set by the first non-empty search and never cleared in this class, so every later non-empty
     * search goes through the 50 ms delay in onSearch.
     */
    public boolean searchPending;

    /**
     * Sets tab order and count: index 0 is the follow tab and index 1 the block tab, and the same
     * length is passed to the adapter as its page count.
     */
    public final int[] tabTitles = new int[]{R.string.edit_dislike_tab_follow, R.string.edit_dislike_tab_block};
    /**
     * Compared with 0 when the adapter is built, so the adapter gets false while this stays 0.
     */
    public static final int DEFAULT_MODE = 0;

    public interface EditFollowEventListener
    {
        void onBack();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        try
        {
            // A context that does not implement the interface throws ClassCastException here,
            // which is caught below and leaves listener null.
            listener = (EditFollowEventListener) context;

        } catch (Exception ex) {

            listener = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter exists only after onViewCreated; when present, its follow page shows
        // progress until showFollowResults hides it.
        if (searchAdapter != null)
        {
            searchAdapter.showFollowProgress(true);
        }
        loadFollowData();

        // The FeedCtrl method is named by this string and is called with an empty domain and the
        // string form of feedType; UserDislikesCallback gets this fragment and the request so it
        // can read the result.
        MultipleCoreRequests.CtrlRequest userDislikesRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getUserDislikes", "", FeedModel.getFeedType(feedType));
        MultipleCoreRequests requests = new MultipleCoreRequests(userDislikesRequest);

        requests.start(new UserDislikesCallback(this, userDislikesRequest));
    }

    public final void loadFollowData()
    {
        // The two suggestion variants differ only in domain: an empty domain or
        // APICtrl.TODAY_DOMAIN.
        MultipleCoreRequests.CtrlRequest userSubscriptionRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getUserSubscriptionList", "", FeedModel.getFeedType(feedType));
        MultipleCoreRequests.CtrlRequest suggestedChampionsRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", "", FeedModel.getFeedType(feedType));
        MultipleCoreRequests.CtrlRequest suggestedDayRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", APICtrl.TODAY_DOMAIN, FeedModel.getFeedType(feedType));
        // These two ask for AREA suggestions whatever feedType is, and they are only sent for the
        // ZONE feed below.
        MultipleCoreRequests.CtrlRequest suggestedZoneRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", "", FeedModel.getFeedType(FeedModel.FeedType.AREA));
        MultipleCoreRequests.CtrlRequest suggestedZoneDayRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getSubscriptionSuggested", APICtrl.TODAY_DOMAIN, FeedModel.getFeedType(FeedModel.FeedType.AREA));

        MultipleCoreRequests requests;
        // Feed types are compared by their string forms, ignoring case. ZONE sends five requests
        // and every other type sends three, and the callback gets the requests in the same order
        // they were started.
        if (FeedModel.getFeedType(feedType).equalsIgnoreCase(FeedModel.getFeedType(FeedModel.FeedType.ZONE)))
        {
            requests = new MultipleCoreRequests(userSubscriptionRequest, suggestedChampionsRequests, suggestedDayRequests, suggestedZoneRequests, suggestedZoneDayRequests);
            requests.start(new SuggestionsCallback(this, userSubscriptionRequest, suggestedChampionsRequests, suggestedDayRequests, suggestedZoneRequests, suggestedZoneDayRequests));

        } else {

            requests = new MultipleCoreRequests(userSubscriptionRequest, suggestedChampionsRequests, suggestedDayRequests);
            requests.start(new SuggestionsCallback(this, userSubscriptionRequest, suggestedChampionsRequests, suggestedDayRequests));
        }
    }

    @SafeVarargs
    public final void showFollowResults(List<FeedModel>... categories)
    {
        ArrayList<FeedModel> finalList = new ArrayList<>();
        for (List<FeedModel> category : categories) {
            if (category != null) {
                finalList.addAll(category);
            }
        }

        // Results that arrive before the adapter exists are dropped.
        if (searchAdapter != null) {
            searchAdapter.setFollowData(finalList);
            searchAdapter.notifyDataSetChanged();
            searchAdapter.showFollowProgress(false);
        }
    }

    @Override
    public void onBack()
    {
        // Relies on onAttach having found an EditFollowEventListener host.
        listener.onBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_edit_follow, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null)
        {
            toolbar.showBack();
            toolbar.setTitle(R.string.edit_contents, CNToolbar.GRAVITY_CENTER);
        }

        if (getArguments() != null)
        {
            // The "type.key" argument must hold the exact name of a FeedType constant.
            // Enum.valueOf throws IllegalArgumentException for any other name and
            // NullPointerException for a missing one, and without arguments feedType stays null.
            feedType = FeedModel.FeedType.valueOf(getArguments().getString("type.key"));
            ((MainAppLauncher) view.getContext().getApplicationContext()).getAnalytics().trackScreen(String.format("Settings %s", feedType.name()));
        }

        tabLayout = view.findViewById(R.id.edit_follow_tab_layout);
        // Tabs are added in tabTitles order, so tab positions match pager pages.
        for (int resId : tabTitles)
        {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(resId);
            tabLayout.addTab(tab);
        }

        viewPager = view.findViewById(R.id.edit_follow_pager);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets as many pages as there are tabs, so each tab position has a page.
        searchAdapter = new EditFollowSearchAdapter(getActivity(), tabTitles.length, DEFAULT_MODE != 0);
        searchAdapter.setOnSearchFollowClickListener(this);

        // Created here because onResume's requests and the click callbacks all go through it.
        feedCtrl = new FeedCtrl(this);

        handler = new Handler(Looper.getMainLooper());

        viewPager.setAdapter(searchAdapter);
        // This listener and the tab listener below keep tab and page in step in both directions.
        // Selecting the tab that is already selected goes to onTabReselected, which does nothing,
        // so the two do not keep triggering each other.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // getTabAt returns null for a position with no tab, which this check skips.
                TabLayout.Tab selectedTab = tabLayout.getTabAt(i);
                if (selectedTab != null)
                {
                    selectedTab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    public void onProfileClick(String userId)
    {
    }

    @Override
    public void onUserIgnore(User user, boolean ignored)
    {
    }

    @Override
    public void onDisableDislike(Dislike dislike, boolean disabledDislike)
    {
        // true disables the dislike and false re-enables it; success needs no change here and
        // failure only shows a toast.
        if (disabledDislike)
        {
            feedCtrl.disableDislike(dislike, new CoreController.ParsedResponse<Dislike>()
            {
                @Override
                public void onSuccess(Dislike response)
                {
                }

                @Override
                public void onError(String message)
                {
                    Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                }
            });

        } else {

            feedCtrl.enableDislike(dislike, new CoreController.ParsedResponse<Dislike>()
            {
                @Override
                public void onSuccess(Dislike response)
                {
                }

                @Override
                public void onError(String message)
                {
                    Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void searchFollows(String text)
    {
        // Searches the default domain and APICtrl.TODAY_DOMAIN with the same text and feed type,
        // and both results come back through SuggestionsCallback in that order.
        MultipleCoreRequests.CtrlRequest championsRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "subscriptionSearch", "", text, FeedModel.getFeedType(feedType));
        MultipleCoreRequests.CtrlRequest dayRequests = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "subscriptionSearch", APICtrl.TODAY_DOMAIN, text, FeedModel.getFeedType(feedType));

        MultipleCoreRequests requests = new MultipleCoreRequests(championsRequests, dayRequests);
        requests.start(new SuggestionsCallback(this, championsRequests, dayRequests));
    }

    @Override
    public void onFollow(FeedModel feedModel)
    {
        // Toggles the subscription: an unsubscribed item is followed and a subscribed one removed,
        // each keyed by domain, type name and the object's id and name.
        if (!feedModel.isSubscribe()) {

            feedCtrl.onFollowSubscription(feedModel.getDomain(), feedModel.getTypeName(), feedModel.getObject().getId(),
                    feedModel.getObject().getName(), new FollowSubscriptionResponse());

        } else {

            feedCtrl.onRemoveSubscription(feedModel.getDomain(), feedModel.getTypeName(), feedModel.getObject().getId(),
                    feedModel.getObject().getName(), new RemoveSubscriptionResponse());
        }
    }

    @Override
    public void onSearch(String text)
    {
        // Every keystroke first drops outstanding requests and any search still waiting in the
        // handler, so only the newest text can produce results.
        cancelAllRequests();
        handler.removeCallbacksAndMessages(null);
        // Clearing the field brings back the default subscription list and suggestions.
        if (text.isEmpty())
        {
            loadFollowData();

        } else if (!searchPending) {

            searchPending = true;
            searchFollows(text);

        } else {

            // After the first search, quickly typing "a", "ab", "abc" makes each call remove the
            // previous post, so only "abc" is searched, 50 ms after the last keystroke.
            handler.postDelayed(()-> {
                searchFollows(text);
            }, 50);
        }
    }
}
