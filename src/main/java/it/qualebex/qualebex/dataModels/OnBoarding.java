/*
 * Builds the fixed first-run pages from string and drawable resources of the given Context.
 * getOnBoardingItemList resolves every text and image once, when it is called, so the list
 * reflects the context's current locale and theme. The pages are immutable after construction.
 */
package it.qualebex.qualebex.dataModels;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the first-run introduction: texts and, for the notification page, an image.
 */
public class OnBoarding {
    public final String title;
    public final String description;
    public final String confirmBtnText;
    public final String skipBtnText;
    /**
     * null on the welcome page, which is built without an image; screens must handle that.
     */
    public final Drawable image;

    public OnBoarding(String title, String description, String confirmBtnText, String skipBtnText, Drawable image) {
        this.title = title;
        this.description = description;
        this.confirmBtnText = confirmBtnText;
        this.skipBtnText = skipBtnText;
        this.image = image;
    }

    /**
     * The two pages: the welcome page, whose skip text is shown under the logo, and the page that
     * asks to enable notifications.
     */
    public static List<OnBoarding> getOnBoardingItemList(Context context) {
        // The order matters to callers: index 0 is the welcome page and index 1 the notification
        // page.
        List<OnBoarding> list = new ArrayList<>();
        list.add(new OnBoarding(context.getString(R.string.onboarding_title), context.getString(R.string.onboarding_description),
                context.getString(R.string.onboarding_confirm), context.getString(R.string.onboarding_logo_desc), null));
        list.add(new OnBoarding(context.getString(R.string.notification_onboarding_title), context.getString(R.string.notification_onboarding_description),
                context.getString(R.string.notification_onboarding_confirm), context.getString(R.string.notification_onboarding_skip),
                ContextCompat.getDrawable(context, R.drawable.notification_onboarding)));
        return list;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getConfirmBtnText() {
        return this.confirmBtnText;
    }

    public String getSkipBtnText() {
        return this.skipBtnText;
    }

    public Drawable getImage() {
        return this.image;
    }
}
