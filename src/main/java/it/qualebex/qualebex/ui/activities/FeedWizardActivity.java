/*
 * Runs a follow wizard of three visible steps, driven by the step field that showStep reads. Step
 * 0 loads wizard subscriptions into a flex grid. Step 1 reuses suggestedFeeds with a skip chip
 * appended. Step 2 switches to a vertical list with search and loads zone and area suggestions.
 * Step 3 sends the completion request, flags FeedFragment and finishes. Every tap follows or
 * unfollows right away. selectedFeeds, for the chips, and subscribedFeeds, for the list, track the
 * choices, and selectedFeeds decides whether the next button looks active. Search typing uses the
 * same immediate-then-delayed scheme as the other search screens.
 */
package it.qualebex.qualebex.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import app.listeners.WizardSkipAndProfileEditClickListener;
import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataAdapters.FeedWizardAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedWizardActivity extends CoreActivity implements FeedWizardAdapter.OnWizardClickListener {

    /**
     * Serves both as the title of the synthetic skip chip and as the marker onItemClick compares
     * against, ignoring case, to tell that chip from a real feed.
     */
    public static final String SKIP_BTN_LABEL = "NON MI INTERESSA";

    public FeedCtrl feedCtrl;
    public View container;
    public QualeBexTextView descText;
    public View progressContainer;
    public View step1Desc;
    public View step2Desc;
    public View step3Desc;
    public ProgressBar divider1;
    public ProgressBar divider2;

    public RecyclerView flexRecycler;
    public RecyclerView wizardRecycler;
    public QualeBexTextView nextButton;
    public View nextButtonContainer;
    public AppCompatImageView nextButtonIcon;
    /**
     * showStep handles 0 to 3. Any other value takes the default branch, which changes nothing and
     * bounces no hint.
     */
    public int step = 0;
    public FeedWizardAdapter adapter;

    /**
     * Zones on the step-2 list that are currently subscribed. setZoneFeeds rebuilds it, and
     * onListClick toggles entries in it.
     */
    public ArrayList<FeedModel> subscribedFeeds;
    /**
     * Only step 1 reads it. While it is null or empty, step 1 leaves selections and the adapter
     * data as they were.
     */
    public ArrayList<FeedModel> suggestedFeeds;
    /**
     * Chips toggled on steps 0 and 1. Its emptiness decides whether the next button looks active
     * on those steps.
     */
    public ArrayList<FeedModel> selectedFeeds;
    public AppCompatImageView logoImage;
    public Handler handler;
    public CNToolbar toolbar;
    public boolean searchInProgress;
    public ArrayList<FeedModel> userFeeds;
    /**
     * True after the skip chip is tapped. The next tap on a real chip removes the skip data and
     * clears it.
     */
    public boolean skipSelected;

    public static void open(Context context) {
        context.startActivity(new Intent(context, FeedWizardActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_wizard);
        toolbar = CNToolbar.build(this);
        // A minimum length of 1 means each typed character reaches onType.
        toolbar.setMinSearchLength(1);
        toolbar.enableStikySearch(R.string.search_arguments).setOnSearchListener(new CNToolbar.OnSearchListener() {
            @Override
            public void onSubmit(String text) {
                // Submitting only clears and closes the search. Results come from onType alone.
                toolbar.setSearchValue("");
                toolbar.endSearch();
            }
            @Override
            public void onType(String text) {
                // The same dispatch as in the follow screen: an empty text reloads suggestions,
                // the first text searches at once, and later texts are posted with a 50 ms delay.
                // The handler is assigned just below, which is early enough because onType fires
                // only when the user types, after onCreate has returned.
                cancelAllRequests();
                if (text.isEmpty()) {
                    loadSuggestions();
                } else if (!searchInProgress) {
                    searchFeeds(text);
                    searchInProgress = true;
                } else {
                    // This path runs while searchInProgress is true; the posted runnable receives
                    // this activity and the current text.
                    handler.postDelayed(new callbacks.SearchRunnable(2, FeedWizardActivity.this, text), 50);
                }
            }
        });
        handler = new Handler(Looper.getMainLooper());
        feedCtrl = new FeedCtrl(this);
        // The lists are created before showStep and updateNextButton run, because both read
        // selectedFeeds.
        selectedFeeds = new ArrayList<>();
        subscribedFeeds = new ArrayList<>();
        adapter = new FeedWizardAdapter();
        adapter.setHasStableIds(true);
        adapter.setOnCategoryClickListener(this);
        container = findViewById(R.id.feed_wizard_container);
        descText = findViewById(R.id.feed_wizard_desc);
        step1Desc = findViewById(R.id.feed_wizard_step_desc_1);
        step2Desc = findViewById(R.id.feed_wizard_step_desc_2);
        step3Desc = findViewById(R.id.feed_wizard_step_desc_3);
        divider1 = findViewById(R.id.feed_wizard_step_divider_1);
        divider2 = findViewById(R.id.feed_wizard_step_divider_2);
        progressContainer = findViewById(R.id.progress_container);
        findViewById(R.id.toolbar_skip_btn).setOnClickListener(new WizardSkipAndProfileEditClickListener(this, 2));
        flexRecycler = findViewById(R.id.feed_wizard_flex_recycler);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(flexRecycler.getContext());
        flexboxLayoutManager.setAlignItems(2);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(2);
        flexRecycler.setLayoutManager(flexboxLayoutManager);
        // One adapter backs both recyclers. showStep keeps only one of them visible per step and
        // calls setIsFlexRecycler to match.
        flexRecycler.setAdapter(adapter);
        wizardRecycler = findViewById(R.id.feed_wizard_recycler);
        wizardRecycler.setAdapter(adapter);
        nextButton = findViewById(R.id.feed_wizard_btn);
        nextButtonIcon = findViewById(R.id.feed_wizard_btn_icon);
        nextButtonContainer = findViewById(R.id.feed_wizard_btn_container);
        nextButtonContainer.setOnClickListener(new com.google.android.exoplayer2.ui.PlacePickerWizardSignInClickListener(this, 4));
        logoImage = findViewById(R.id.feed_wizard_logo);
        // Step is still 0 here, so this shows the first page and sends the wizard subscription
        // request. The button then starts inactive because nothing is selected yet.
        showStep();
        updateNextButton(!selectedFeeds.isEmpty());
        new KeyboardUtil(this).addOnKeyboardActionListener(new WizardKeyboardListener(this));
        ((MainAppLauncher)getApplicationContext()).getAnalytics().trackEvent(15, 46, "");
    }

    /**
     * Renders the page for the current step and bounces its step badge. On step 2, step3Desc is
     * bounced directly, and step 3 bounces nothing because hint stays null.
     */
    public final void showStep() {
        View hint = null;
        switch (step) {
            default:
                break;
            case 0:
                toolbar.setVisibility(View.GONE);
                flexRecycler.setVisibility(View.VISIBLE);
                wizardRecycler.setVisibility(View.GONE);
                descText.setText(getString(R.string.feed_wizard_desc_1));
                logoImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.city_logo));
                logoImage.setVisibility(View.VISIBLE);
                adapter.setIsFlexRecycler(true);
                feedCtrl.getSubscriptionWizard(new FeedsResponseListener(this));
                divider1.setProgress(0);
                divider2.setProgress(0);
                step1Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                step2Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_gray));
                step3Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_gray));
                hint = step1Desc;
                break;
            case 1:
                toolbar.setVisibility(View.GONE);
                flexRecycler.setVisibility(View.VISIBLE);
                wizardRecycler.setVisibility(View.GONE);
                descText.setText(getString(R.string.feed_wizard_desc_2));
                logoImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.today));
                logoImage.setVisibility(View.VISIBLE);
                adapter.setIsFlexRecycler(true);
                // Selections are rebuilt from suggestions the server already marks as subscribed,
                // and the skip chip is appended only afterwards, so it is never counted. For
                // example, with 5 suggestions of which 2 are subscribed, selectedFeeds holds 2 and
                // the button is active.
                if (adapter != null && suggestedFeeds != null && !suggestedFeeds.isEmpty()) {
                    selectedFeeds.clear();
                    for (FeedModel model : suggestedFeeds) {
                        if (model.isSubscribe()) {
                            selectedFeeds.add(model);
                        }
                    }
                    updateNextButton(!selectedFeeds.isEmpty());
                    suggestedFeeds.add(createSkipModel());
                    adapter.setData(suggestedFeeds);
                }
                AtomicInteger counter = new AtomicInteger();
                divider2.setProgress(0);
                // runOnUiThread runs the action immediately when called on the UI thread, so the
                // loop ends only once divider1 reports 100. The runnable gets the shared counter
                // each time.
                while (divider1.getProgress() < 100) {
                    runOnUiThread(new steps.StepRunnable(7, this, counter));
                }
                step1Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                step2Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                step3Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_gray));
                hint = step2Desc;
                break;
            case 2:
                toolbar.setVisibility(View.VISIBLE);
                flexRecycler.setVisibility(View.GONE);
                wizardRecycler.setVisibility(View.VISIBLE);
                descText.setText(getString(R.string.feed_wizard_desc_3));
                logoImage.setVisibility(View.GONE);
                adapter.setIsFlexRecycler(false);
                progressContainer.setVisibility(View.VISIBLE);
                loadSuggestions();
                AtomicInteger progressCounter = new AtomicInteger();
                // divider1 is set straight to 100 so the first divider shows full on step 2, while
                // divider2 is animated by the loop below.
                divider1.setProgress(100);
                while (divider2.getProgress() < 100) {
                    runOnUiThread(new progress.ProgressRunnable(3, this, progressCounter));
                }
                step1Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                step2Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                step3Desc.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_shape_blue));
                AnimUtils.bounce(step3Desc);
                // On the last visible step the button label becomes the save string.
                nextButton.setText(getString(R.string.salva));
                break;
            case 3:
                // The completion request is sent and the activity finishes at once, without
                // waiting for WizardCompleteListener.
                feedCtrl.completeSubscriptionWizard(new WizardCompleteListener());
                FeedFragment.setIsNeedWizard(true);
                finish();
        }
        if (hint != null)
            AnimUtils.bounce(hint);
    }

    /**
     * Batches three requests, all on the empty domain: the user's wizard list of ZONE feeds, the
     * suggested ZONE feeds and the suggested AREA feeds. The same request objects go to
     * WizardRequestsResponse.
     */
    public final void loadSuggestions() {
        MultipleCoreRequests.CtrlRequest followUserRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getUserWizardSubscriptionList", "", FeedModel.getFeedType(FeedModel.FeedType.ZONE));
        MultipleCoreRequests.CtrlRequest followUserZoneRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getWizardSubscriptionSuggested", "", FeedModel.getFeedType(FeedModel.FeedType.ZONE));
        MultipleCoreRequests.CtrlRequest followUserZoneRequestS = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getWizardSubscriptionSuggested", "", FeedModel.getFeedType(FeedModel.FeedType.AREA));
        new MultipleCoreRequests(followUserRequest, followUserZoneRequest, followUserZoneRequestS).start(new WizardRequestsResponse(this, followUserRequest, followUserZoneRequest, followUserZoneRequestS));
    }

    public final void updateNextButton(boolean enabled) {
        // Does nothing until the button views are bound, and tints the icon with the same color
        // used for the text.
        if (nextButton != null && nextButtonContainer != null) {
            int colorRes;
            if (enabled) {
                colorRes = R.color.buttonActiveTextColor;
                nextButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.buttonActiveTextColor));
                nextButtonContainer.setBackground(ContextCompat.getDrawable(nextButtonContainer.getContext(), R.drawable.button_active));
            } else {
                colorRes = R.color.buttonDeactivatedTextColor;
                nextButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.buttonDeactivatedTextColor));
                nextButtonContainer.setBackground(ContextCompat.getDrawable(nextButtonContainer.getContext(), R.drawable.button_deactivated));
            }
            DrawableCompat.setTint(
                nextButtonIcon.getDrawable(),
                ContextCompat.getColor(nextButtonIcon.getContext(), colorRes));
        }
    }

    @Override
    public void onBackPressed() {
        String label;
        QualeBexWebAnalytics analytics = (((MainAppLauncher)getApplicationContext()).getAnalytics());
        // Maps steps 0, 1 and 2 to the labels local, national and zones for analytics; any other
        // step sends an empty label.
        switch (step) {
            default:
                label = "";
                break;
            case 0:
                label = "local";
                break;
            case 1:
                label = "national";
                break;
            case 2:
                label = "zones";
        }
        analytics.trackEvent(15, 50, label);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(@NonNull FeedModel feedModel) {
        // contains and remove rely on FeedModel.equals to match a tapped model to a stored one.
        if (selectedFeeds.contains(feedModel)) {
            selectedFeeds.remove(feedModel);
        } else {
            selectedFeeds.add(feedModel);
        }
        // On steps 0 and 1 the button is active only while something is selected; on step 2 any
        // tap makes it active. Because the skip chip is also toggled into selectedFeeds, tapping
        // only the skip chip still activates the button.
        if (step <= 1) {
            updateNextButton(!selectedFeeds.isEmpty());
        } else {
            updateNextButton(true);
        }
        // The skip chip is never sent as a follow. Tapping it marks skip data in the adapter, and
        // the next real chip clears that mark.
        if (!feedModel.getTitle().equalsIgnoreCase(SKIP_BTN_LABEL)) {
            followOrUnfollow(feedModel);
            if (skipSelected) {
                adapter.removeSkipData();
                skipSelected = false;
            }
        } else {
            adapter.setSkipData();
            skipSelected = true;
        }
    }

    @Override
    public void onListClick(@NonNull FeedModel feedModel) {
        if (subscribedFeeds.contains(feedModel)) {
            subscribedFeeds.remove(feedModel);
        } else {
            subscribedFeeds.add(feedModel);
        }
        // The zone is followed or unfollowed as the steps before send theirs in onItemClick.
        followOrUnfollow(feedModel);
    }

    private void followOrUnfollow(@NonNull FeedModel feedModel) {
        // The follow or unfollow choice comes from the model's subscribe flag at tap time. The
        // type name and domain come from the model itself.
        if (!feedModel.isSubscribe()) {
            feedCtrl.onFollowSubscription(feedModel.getDomain(), feedModel.getTypeName(), feedModel.getObject().getId(), feedModel.getObject().getName(), new WizardFollowResponse());
        } else {
            feedCtrl.onRemoveSubscription(feedModel.getDomain(), feedModel.getTypeName(), feedModel.getObject().getId(), feedModel.getObject().getName(), new WizardUnfollowResponse());
        }
    }

    /**
     * Builds the skip chip from JSON with a fixed domain, the skip title and subscribed set to
     * false. It returns null if building the JSON throws.
     */
    public static FeedModel createSkipModel() {
        FeedModel model = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", "qualebex-romatoday")
                    .put("title", SKIP_BTN_LABEL)
                    .put("subscribed", false);
            model = new FeedModel(jsonObject);
        } catch (JSONException ignored) { }
        return model;
    }

    @SuppressLint("NotifyDataSetChanged")
    @SafeVarargs
    public final void setZoneFeeds(List<FeedModel>... feeds) {
        ArrayList<FeedModel> list = new ArrayList<>();
        for (List<FeedModel> feedModels : feeds) {
            list.addAll(feedModels);
        }
        if (adapter != null) {
            adapter.setZoneData(list);
            adapter.notifyDataSetChanged();
            progressContainer.setVisibility(View.GONE);
        }
        subscribedFeeds.clear();
        for (FeedModel model : list) {
            if (model.isSubscribe()) {
                subscribedFeeds.add(model);
            }
        }
    }

    /**
     * A single ZONE search on the empty domain. The request object also goes to
     * WizardSearchCallback.
     */
    public final void searchFeeds(String query) {
        MultipleCoreRequests.CtrlRequest searchZoneRequest = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "subscriptionWizardSearch", "", query, FeedModel.getFeedType(FeedModel.FeedType.ZONE));
        new MultipleCoreRequests(searchZoneRequest).start(new callbacks.WizardSearchCallback(this, searchZoneRequest));
    }
}
