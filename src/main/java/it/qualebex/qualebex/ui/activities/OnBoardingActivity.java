/*
 * Paged onboarding intro whose pages come from OnBoarding.getOnBoardingItemList, with the adapter
 * reporting button presses back through OnBoardingEventListener. Page moves are gated by the
 * Iubenda consent SDK. While consent is still needed, continue opens the consent prompt instead of
 * advancing. A consent change relaunches the app and sets a static flag, so that a later onResume
 * can move to the page stored in currentPage. Skipping, or refusing the notification permission,
 * stores SHOWED_ON_BOARDING in preferences, opens the sign screen and closes the intro.
 */
package it.qualebex.qualebex.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iubenda.iab.IubendaCMP;
import com.iubenda.iab.IubendaCMPChangeListener;
import com.rd.PageIndicatorView;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;
import it.qualebex.qualebex.dataModels.OnBoarding;
import it.qualebex.qualebex.ui.listener.OnBoardingEventListener;
import it.qualebex.qualebex.ui.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends PermissionsActivity
        implements OnBoardingEventListener, IubendaCMPChangeListener {

    public ViewPager pager;
    /**
     * Index of the page that follows the one shown. It is set at creation, refreshed by
     * onContinue, and used by onResume after returning from the consent flow.
     */
    public int currentPage;
    public PushNotificationCtrl pushCtrl;

    public static final int DEFAULT_PAGE = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        pager = findViewById(R.id.pager);
        // The pager starts at item 0, so currentPage begins at 1.
        currentPage = pager.getCurrentItem() + 1;

        List<OnBoarding> list = OnBoarding.getOnBoardingItemList(getContext());

        OnBoardingAdapter adapter = new OnBoardingAdapter(new ArrayList<>(list), this);
        pager.beginFakeDrag();
        pager.setAdapter(adapter);
        // Fades pages in place instead of sliding them
        pager.setPageTransformer(false, (page, position) -> {
            // Offsetting each page by its own width cancels the slide. Alpha then fades, e.g.
            // position 0.25 gives alpha 0.75, and pages at ±1 or beyond are hidden (also from
            // touches, as they lie over the current page).
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f - Math.abs(position));
            page.setVisibility(position <= -1f || position >= 1f ? View.INVISIBLE : View.VISIBLE);
        });

        pushCtrl = new PushNotificationCtrl(this);

        AppInfo appInfo = new AppInfo(OnBoardingActivity.this);
        // The start count from AppInfo is sent as the label of an analytics event.
        int startsCount = appInfo.startsCount();

        ((MainAppLauncher) getApplicationContext()).getAnalytics()
                .trackEvent(0, 0, String.valueOf(startsCount));
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The consent listener is registered here and removed in onDestroy, so only a live
        // activity receives onConsentChanged.
        IubendaCMP.registerChangeListener(OnBoardingActivity.this);
    }

    @Override
    public void onDestroy() {
        IubendaCMP.unregisterChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // While consent is pending, back behaves as usual. Otherwise it steps one page back. On
        // the first page the target index is -1, and super.onBackPressed is called as well.
        if (IubendaCMP.isInitialized() && IubendaCMP.shouldGetConsent())
            super.onBackPressed();
        else {
            int page = pager.getCurrentItem() - 1;

            if (page < 0)
                super.onBackPressed();

            pager.setCurrentItem(page, true);
        }
    }

    @Override
    public void onResume() {
        // The flag is set by onConsentChanged. Once the SDK says no more consent is needed, the
        // flag is cleared so this branch runs only once, and the pager moves to currentPage.
        if (MainAppLauncher.isIsNavigateFromCMP() && IubendaCMP.isInitialized()) {
            if (!IubendaCMP.shouldGetConsent()) {
                MainAppLauncher.setIsNavigateFromCMP(false);
                pager.setCurrentItem(currentPage, true);
            }
        }
        super.onResume();
    }

    @Override
    public void setViewPager(PageIndicatorView pageIndicatorView) {
        pageIndicatorView.setViewPager(pager);
    }

    @Override
    public void onContinue() {

        // While consent is missing, continue only opens the consent prompt and the page does not
        // change. Otherwise it moves forward one page, e.g. from index 2 to 3, and stores that
        // index in currentPage.
        if (IubendaCMP.isInitialized() && IubendaCMP.shouldGetConsent())
            IubendaCMP.askConsent(OnBoardingActivity.this);
        else {
            currentPage = pager.getCurrentItem() + 1;
            if (currentPage > 0)
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void enableNotification() {
        // On Android 13 (API 33) or later, POST_NOTIFICATIONS is requested first. If granted, push
        // is enabled with OnBoardingCompleteResponse; if refused, the intro ends the same way as
        // skip. On older versions, push is enabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPermissionCallback(
                    new PermissionRequest(new String[]{Manifest.permission.POST_NOTIFICATIONS}) {
                        @Override
                        public void onPermissionsResult(boolean allPermissionsGranted) {
                            if (allPermissionsGranted)
                                pushCtrl.enableNotifications(new OnBoardingCompleteResponse(OnBoardingActivity.this));
                            else {
                                // The sign screen is opened only if this activity is not already
                                // finishing.
                                if (!isFinishing()) {
                                    new PreferencesCtrl(getContext()).getEditor().putBoolean("SHOWED_ON_BOARDING", true).apply();
                                    SignActivity.openSign(getContext(), true, false);
                                    finish();
                                }
                            }
                        }
                    });
        else pushCtrl.enableNotifications(new OnBoardingCompleteResponse(this));
    }

    @Override
    public void onSkipButton() {

        int page = pager.getCurrentItem();

        // The skip analytics event is sent only when skip is pressed on page index 1.
        if (page == 1) {

            ((MainAppLauncher) getApplicationContext()).getAnalytics()
                    .trackEvent(0, 1, "0");
        }

        new PreferencesCtrl(getContext()).getEditor().putBoolean("SHOWED_ON_BOARDING", true).apply();
        SignActivity.openSign(getContext(), true, false);
        finish();
    }

    public static void openIntro(Context context) {
        context.startActivity(new Intent(context, OnBoardingActivity.class));
    }

    @Override
    public void onConsentChanged() {
        // Once consent is no longer needed, the consent-dependent analytics are started and the
        // flag read by onResume is set. The relaunch below happens in every case.
        if (!IubendaCMP.shouldGetConsent()) {
            ((MainAppLauncher) getContext().getApplicationContext()).initConsentAnalytics();
            MainAppLauncher.setIsNavigateFromCMP(true);
        }

        // Relaunch the app so the new consent state takes effect
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        startActivity(intent);

        // finish runs 300 ms later on the main looper, after the launch intent has already been
        // started.
        new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 300);
    }
}
