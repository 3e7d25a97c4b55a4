/*
 * Runs the main news feed: for a logged-in user it pages subscription news into a
 * FeedAdapter-backed RecyclerView, and for others it shows sign-in, follow and onboarding panels.
 * loadFeed first makes sure a subscription option is known, then asks FeedCtrl for the welcome
 * answer. If that answer is false it requests the current page of news; otherwise it shows
 * onboarding and may open FeedWizardActivity. A page's items go to startItemLoading, which
 * requests each item's reactions in turn through itemsListener. The public fields page, loading,
 * endReached and items are shared with callback classes that receive this fragment, loading guards
 * against overlapping loads, and onResume decides when the list is cleared and reloaded from page
 * 1.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.login.widget.FeedUploadResultAndMapClickCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listeners.SettingsClickListener;
import app.listeners.ViewClickListener;
import app.listeners.DispatchingClickListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.DeferredAction;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.utils.FeatureDiscovery;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreFragment;

import java.util.List;

import feedcallbacks.PageLoadWebViewClient;
import feedcallbacks.SubscriptionNewsCallback;
import feedcallbacks.SubscriptionOptionsCallback;

import clicklisteners.FeedFollowClickListener;

public class FeedFragment extends CoreFragment
{
    public FeedCtrl feedCtrl;
    public QualeBexSession session;

    public View signInContainer;
    public View followContainer;
    public View onboardContainer;
    public View toolbarHide;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recycler;
    public QualeBexTextView toolbarDesc;
    public QualeBexTextView currentPageText;
    public ProgressBar progress;
    public View progressContainer;

    public FeedAdapter adapter;
    public FeedDialogViewCtrl dialogViewCtrl;
    public FloatingActionButton fab;

    /**
     * Static, so every FeedFragment instance shares the flag; onResume reloads from page 1 when it
     * is set and then clears it.
     */
    public static boolean fromSettings = false;

    /**
     * Static and shared like fromSettings. It is set when the welcome answer asks for the wizard,
     * and it makes onResume reload and onFeedWalkThroughStep open the wizard.
     */
    public static boolean needWizard = false;

    /**
     * One-based page of news to request; the scroll listener increments it and onResume resets it
     * to 1.
     */
    public int page = 1;
    /**
     * Reset to 0 on each logged-in resume; a value of 2 or more at resume forces a reload from
     * page 1.
     */
    public int resumeCount = 0;

    public boolean endReached;
    /**
     * True from the start of a load until the news or reaction chain finishes or fails; while it
     * is set, loadFeed and the scroll listener start nothing new.
     */
    public boolean loading;
    public boolean fromUpload;

    public SubscriptionOption subscriptionOption;

    /**
     * Registered in a field initializer because an activity result launcher has to be registered
     * before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FeedUploadResultAndMapClickCallback(this, 3));

    public static FeedFragment getInstance()
    {
        return new FeedFragment();
    }

    public List<FeedModel> items;
    /**
     * A one-element array, so the anonymous itemsListener and the static startItemLoading can both
     * read and advance the same index into items.
     */
    public final int[] itemIndex = new int[1];
    public Handler handler;
    /**
     * Set together with handler in onPause, so handler is non-null whenever this is.
     */
    public DeferredAction pendingRefresh;

    /**
     * Marks a reload for the next resume only when the user is past page 1 and more pages exist.
     * For example, page 3 with endReached false sets fromUpload, while page 1 does not.
     */
    public void setIsFromUpload()
    {
        if (page > 1 && !endReached)
        {
            fromUpload = true;
        }
    }

    public static void setIsFromSettings(boolean boo)
    {
        fromSettings = boo;
    }

    public static void setIsNeedWizard(boolean boo)
    {
        needWizard = boo;
    }

    public FeedFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        toolbarHide = view.findViewById(R.id.feed_toolbar_hide);
        toolbarDesc = view.findViewById(R.id.feed_toolbar_desc);
        swipeRefresh = view.findViewById(R.id.feed_swipe_refresh);
        recycler = view.findViewById(R.id.fragment_feed_recycler);
        fab = view.findViewById(R.id.toolbar_fab_btn);
        currentPageText = view.findViewById(R.id.current_page_text);
        progress = view.findViewById(R.id.progress);
        progressContainer = view.findViewById(R.id.progress_container);
        signInContainer = view.findViewById(R.id.feed_sign_in_container);
        followContainer = view.findViewById(R.id.feed_follow_container);
        onboardContainer = view.findViewById(R.id.feed_onboard_container);
        recycler = view.findViewById(R.id.fragment_feed_recycler);

        View signIn = signInContainer.findViewById(R.id.sign_up_phone_confirm_btn_container);
        signIn.setOnClickListener(new com.google.android.exoplayer2.ui.PlacePickerWizardSignInClickListener(this, 5));

        View follow = followContainer.findViewById(R.id.feed_follow_confirm_btn_container);
        follow.setOnClickListener(new FeedFollowClickListener(this, 4));

        View onboard = onboardContainer.findViewById(R.id.feed_onboard_confirm_btn_container);
        onboard.setOnClickListener(new SettingsClickListener(this, 1));

        QualeBexTextView toolbarTitle = view.findViewById(R.id.feed_toolbar_title);
        toolbarTitle.setOnClickListener(new com.google.android.exoplayer2.ui.FeedToolbarTitleClickListener(this, 3));

        toolbarDesc.setOnClickListener(new ViewClickListener(toolbarTitle, 4));

        toolbarHide.setOnTouchListener(new PageLoadWebViewClient(this));

        ((MainAppLauncher) view.getContext().getApplicationContext()).getAnalytics().trackScreen("FEED");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        dialogViewCtrl = new FeedDialogViewCtrl(getActivity());
        dialogViewCtrl.setViewBackground(progressContainer);

        feedCtrl = new FeedCtrl(this);
        session = QualeBexSession.getInstance(getContext());
        if (getContext() != null)
        {
            subscriptionOption = session.getSubscriptionOptions(getContext());
        }

        int currentNightMode = getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared, so night mode counts as dark whatever the
        // ui mode type.
        boolean isDark = (currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        adapter = new FeedAdapter(isDark);
        // Must be set before recycler.setAdapter below, because RecyclerView rejects this change
        // once the adapter has registered observers.
        adapter.setHasStableIds(true);

        adapter.setOnFeedClickListener(dialogViewCtrl.onFeedClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // Upward scrolls never trigger paging.
                if (dy < 0)
                {
                    return;
                }

                // Paging starts when the last item is visible. With 20 items, position 19 equals
                // 20 - 1, so page goes from 1 to 2, unless a load is running or endReached is set.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && !loading && !endReached)
                {
                    page++;
                    loadFeed();
                }
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.light_blue);
        swipeRefresh.setOnRefreshListener(new androidx.activity.result.FeedRefreshOrDiscussionMapClickListener(this));

        currentPageText.setOnClickListener(new com.facebook.login.widget.BackScrollAndEditorialSelectionClickListener(this, 5));
        fab.setOnClickListener(new DispatchingClickListener(this, 4));

        // Logged-out users get no request here; onResume shows them the sign-in panel instead.
        if (session.isLoggedIn())
        {
            loadFeed();
        }
    }

    public void scrollToTop()
    {
        if (recycler != null)
        {
            recycler.smoothScrollToPosition(0);
        }
    }

    public final void loadFeed()
    {
        // With no option in the field or the session, the options are fetched first and this load
        // ends; SubscriptionOptionsCallback receives this fragment.
        if (getContext() != null && subscriptionOption == null && session.getSubscriptionOptions(getContext()) == null)
        {
            feedCtrl.getSubscriptionOptions(new SubscriptionOptionsCallback(this));
            return;
        }
        // The session value is read again on every call, so a newly stored option replaces the
        // cached field.
        subscriptionOption = session.getSubscriptionOptions(getContext());
        updateToolbarTitle();
        // A call made while a load is running only refreshes the title.
        if (loading)
        {
            return;
        }
        loading = true;
        // Only the first page shows the full progress overlay.
        if (page == 1)
        {
            progressContainer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
        }
        feedCtrl.getSubscriptionWelcome(new CoreResponseListener<Boolean>()
        {
            @Override
            public void onSuccess(Boolean response)
            {
                // A false welcome answer means news can be loaded: the progress state is reset,
                // then loading is set again for the news request.
                if (!response)
                {
                    loading = false;
                    progressContainer.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    onboardContainer.setVisibility(View.GONE);
                    if (!loading)
                    {
                        loading = true;
                        // Page 1 shows the overlay again, and a later page shows the swipe-refresh
                        // spinner instead.
                        if (page == 1)
                        {
                            progressContainer.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefresh.setRefreshing(true);
                        }
                        // The option's name is sent with the page, or an empty name when no option
                        // is known; SubscriptionNewsCallback receives this fragment to deliver the
                        // page.
                        feedCtrl.getSubscriptionNews(page, getContext() != null && subscriptionOption!= null ? subscriptionOption.getName() : "", new SubscriptionNewsCallback(FeedFragment.this));
                    }
                    // The walkthrough runs only when this fragment is the one MainActivity
                    // currently shows.
                    if (isFeedVisible())
                    {
                        FeatureDiscovery.onFeedWalkThroughStep(getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null, fab, toolbarDesc);
                    }
                } else {

                    // A true answer shows the onboarding panel and stops loading without
                    // requesting news.
                    loading = false;
                    progressContainer.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    onboardContainer.setVisibility(View.VISIBLE);
                    // The wizard opens only while the launcher-wide flag is unset. When the feed
                    // is not visible, needWizard stays set, so onResume reloads and
                    // onFeedWalkThroughStep opens the wizard later.
                    if (session.isLoggedIn() && !MainAppLauncher.isShowFeedWizard())
                    {
                        setIsNeedWizard(true);
                        if (isFeedVisible())
                        {
                            MainAppLauncher.setShowFeedWizard(true);
                            FeedWizardActivity.open(getContext());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                loading = false;
                progressContainer.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public final boolean isFeedVisible()
    {
        // Returns false whenever the host is not a MainActivity.
        return getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).getCurrentFragment() instanceof FeedFragment : false;
    }

    // Loads the reactions of the current items one after another
    public final it.qualebex.network.rest.CoreResponseListener itemsListener = new CoreResponseListener<FeedModel>()
    {
        @Override
        public void onSuccess(FeedModel response)
        {
            // Each reaction reply replaces the item's data and refreshes its row, then requests
            // the next item. The chain ends, clearing loading and the progress views, after the
            // last item, on a null reply or on an error; with 3 items the index goes 0, 1, 2 and
            // stops at 2.
            if (response != null && itemIndex[0] <= items.size()-1)
            {
                adapter.setData(response);
                adapter.notifyItemChanged(itemIndex[0]);
                if (itemIndex[0] + 1 <= items.size()-1)
                {
                    itemIndex[0]++;
                    feedCtrl.getItemsReaction(items.get(itemIndex[0]), itemsListener);
                } else {
                    loading = false;
                    progressContainer.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loading = false;
                progressContainer.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            loading = false;
            progressContainer.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Static helper that starts the reaction chain at item 0. data must not be empty, since
     * data.get(0) throws IndexOutOfBoundsException for an empty list.
     */
    public static void startItemLoading(FeedFragment feedFragment, List<FeedModel> data)
    {
        feedFragment.items = data;
        feedFragment.itemIndex[0] = 0;
        feedFragment.feedCtrl.getItemsReaction(data.get(0), feedFragment.itemsListener);

        // For a one-item list the index is already the last one, so loading and the progress views
        // are cleared here; longer lists are finished by itemsListener.
        if (feedFragment.itemIndex[0] == data.size() -1)
        {
            feedFragment.loading = false;
            feedFragment.progressContainer.setVisibility(View.GONE);
            feedFragment.progress.setVisibility(View.GONE);
            feedFragment.swipeRefresh.setRefreshing(false);
        }
        // Sends the page number as a string to analytics while the fragment is still attached.
        if (feedFragment.getContext() != null)
        {
            ((MainAppLauncher) feedFragment.getContext().getApplicationContext()).getAnalytics().trackEvent(4, 13, String.valueOf(feedFragment.page));
        }
    }

    /**
     * These four forward updates to the adapter, keyed by entity id or user id.
     */
    public void onUpdateItemLike(String entityId, boolean like, int score)
    {
        adapter.updateLike(entityId, like, score);
    }

    public void onUpdateItemComment(String entityId, int score)
    {
        adapter.updateComment(entityId, score);
    }

    public void onFeedItemRemove(String entityId)
    {
        adapter.onFeedItemRemove(entityId);
    }

    public void onFeedBlockUser(String userId)
    {
        adapter.onFeedBlockUser(userId);
    }

    public void onFeedWalkThroughStep()
    {
        // Logged-out users get neither wizard nor walkthrough, and a pending wizard takes priority
        // over the walkthrough; the cast below requires a MainActivity host.
        if (session.isLoggedIn())
        {
            if (needWizard)
            {
                MainAppLauncher.setShowFeedWizard(true);
                FeedWizardActivity.open(getContext());
            } else {
                FeatureDiscovery.onFeedWalkThroughStep((MainActivity) getActivity(), fab, toolbarDesc);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The sign-in panel is shown exactly when the user is logged out.
        signInContainer.setVisibility(session.isLoggedIn() ? View.GONE : View.VISIBLE);
        if (session.isLoggedIn() && getActivity() instanceof MainActivity)
        {
            toolbarHide.setVisibility(View.GONE);

            // Reloads from page 1 when the list is empty, when returning from settings or an
            // upload, after two or more counted resumes, or when the wizard is pending.
            if (adapter.getItemCount() == 0 || fromSettings || fromUpload || resumeCount >= 2 || needWizard)
            {
                page = 1;
                // A load still running is for the items cleared here: it is dropped, or its
                // loading flag would keep loadFeed from starting this one.
                if (adapter.getItemCount() > 0) {cancelAllRequests(); loading = false;}
                adapter.clearData();
                // With the wizard pending and the feed on screen, loading is cleared so loadFeed
                // below is not blocked.
                if (isFeedVisible() && needWizard) {loading = false;}
                loadFeed();
                // Clears the one-shot flags so the next resume does not reload for the same
                // reason.
                setIsFromSettings(false);
                fromUpload = false;

                updateToolbarTitle();

                // Removes any post of pendingRefresh still queued on the handler, since the reload
                // above has just started.
                if (pendingRefresh != null) handler.removeCallbacks(pendingRefresh);
            }
            resumeCount = 0;
        } else {

            // The cover is shown when the user is logged out or the host is not a MainActivity.
            toolbarHide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (session.isLoggedIn())
        {
            // Only for logged-in users, a fresh main-looper handler and a DeferredAction are
            // created, and the action is run at once.
            handler = new Handler(Looper.getMainLooper());
            pendingRefresh = new DeferredAction(this, 1);
            pendingRefresh.run();
        }
    }

    public final void updateToolbarTitle()
    {
        if (getContext() != null)
        {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The font is loaded from assets on every call.
            Typeface customStyleTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Figtree-Italic.ttf");

            SpannableString text = new SpannableString(getString(R.string.edit_zone_toolbar_title));
            text.setSpan (new CustomTypefaceSpan(customStyleTypeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Uses the option's label when non-empty, otherwise the user's zone with spaces
            // removed. For example, zone "San Marco" with no label gives "SanMarco", followed by a
            // space and the underlined italic title text.
            String name = getContext() != null && subscriptionOption != null && subscriptionOption.getLabel()!=null && !subscriptionOption.getLabel().isEmpty() ? subscriptionOption.getLabel() : session.getUser().getZone().replaceAll(" ","");
            sb.append(name).append(" ").append(text);

            toolbarDesc.setText(sb);
        }
    }
}
