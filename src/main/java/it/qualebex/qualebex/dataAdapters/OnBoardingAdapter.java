/*
 * Supplies onboarding pages to a ViewPager, turning each entry in items into one inflated page
 * whose texts come from the matching OnBoarding model. instantiateItem builds the page view,
 * attaches it to the container and returns that same view as the page key. isViewFromObject
 * matches keys to views by identity, and destroyItem removes the view from the container. Page 0
 * uses its own layout and shows the skip text as a logo caption. Every other page uses the
 * notification layout, and only page 1 also sets up a skip button and an optional image.
 */
package it.qualebex.qualebex.dataAdapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.listeners.DispatchingClickListener;
import app.listeners.OnBoardingClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.OnBoarding;
import it.qualebex.qualebex.ui.listener.OnBoardingEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

public class OnBoardingAdapter extends PagerAdapter {

    /**
     * The page count follows this list's size; the constructor stores the caller's list reference
     * as given.
     */
    public final ArrayList<OnBoarding> items;
    public final OnBoardingEventListener listener;

    public OnBoardingAdapter(final ArrayList<OnBoarding> items, @NonNull OnBoardingEventListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflating with a null parent gives a view with no layout params from the container, and
        // addView then attaches it. Any position other than 0, including positions past 1, gets
        // the notification layout.
        final View view = LayoutInflater.from(container.getContext()).inflate(position == 0 ? R.layout.view_onboarding : R.layout.view_notification_onboarding, null);
        container.addView(view);

        //title
        ((QualeBexTextView) view.findViewById(R.id.onboarding_title)).setText(
                items.get(position).getTitle());

        //description
        ((QualeBexTextView) view.findViewById(R.id.onboarding_desc)).setText(
                items.get(position).getDescription());

        //confirm button
        ((LinearLayout) view.findViewById(R.id.onboarding_confirm_btn_container)).setOnClickListener(new OnBoardingClickListener(this,position));
        ((QualeBexTextView) view.findViewById(R.id.onboarding_confirm_btn)).setText(
                items.get(position).getConfirmBtnText());

        // Page 0 has no skip button; its skip text fills the caption under the logo instead.
        if (position == 0) {
            ((QualeBexTextView) view.findViewById(R.id.onboarding_logo_desc)).setText(
                    items.get(position).getSkipBtnText());
        }

        // Only page 1 gets a skip listener and an image. Later pages, if any, show just the title,
        // description and confirm button.
        if (position == 1) {
            //skip button
            final QualeBexTextView skip = view.findViewById(R.id.onboarding_skip);
            skip.setText(items.get(position).getSkipBtnText());
            skip.setOnClickListener(new DispatchingClickListener(this, 1));

            final ImageView image = view.findViewById(R.id.onboarding_img);
            final Drawable drawable = items.get(position).getImage();

            // With no drawable, the image keeps whatever visibility the layout gives it.
            if (drawable != null) {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(drawable);
            }
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        return view == object;
    }
}
