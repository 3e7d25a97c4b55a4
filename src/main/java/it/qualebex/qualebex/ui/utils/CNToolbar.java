/*
 * Wraps an inflated toolbar layout so screens can configure it through chained setters.
 * Construction looks up each child view, hides the titles, prefix, action layout and back arrow,
 * and wires the search controls to listeners. Search has two modes: enableSearch turns on a
 * toggleable search that toggleSearch opens by fading out toolbarContent and sliding in
 * searchLayout, while enableStikySearch keeps the search layout visible. Whether search is open is
 * not stored separately; it is read from toolbarContent's visibility, so anything that changes
 * that view's visibility changes what isSearchOpen reports. Typed text reaches searchListener
 * through a TextWatcher on searchEdit.
 */
package it.qualebex.qualebex.ui.utils;

import app.util.CompatHelpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.exoplayer2.ui.KeyboardPasswordResetBackClickListener;

import app.listeners.DispatchingClickListener;
import app.listeners.CommentContactSearchClickListener;

import app.content.listeners.LikeClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.utils.KeyboardUtil;

import callbacks.SearchEditorActionListener;
import callbacks.SearchFocusListener;

public class CNToolbar
{
    /**
     * setTitle compares its gravity argument only with GRAVITY_CENTER, so any other value,
     * including GRAVITY_LEFT, selects the left title view.
     */
    static public int GRAVITY_CENTER = 0;
    static public int GRAVITY_LEFT = 1;

    public final Activity activity;
    public final View toolbarView;
    public final KeyboardUtil keyboardUtil;
    public final View topLine;
    public final TextView leftTitleView;
    public final TextView centerTitleView;
    public final ImageView backArrow;
    public final View backIconContainer;
    public final View searchIcon;
    public final AppCompatEditText searchEdit;
    public final View toolbarContent;
    public final View searchLayout;
    public final View actionLayout;
    public final TextView actionText;
    public final ImageView actionIcon;
    public final TextView prefixView;
    /**
     * Gate checked by toggleSearch and setSearchValue; only enableSearch and enableStikySearch set
     * it, and nothing in this class clears it.
     */
    public boolean searchEnabled;
    /**
     * May be null; each place that calls it checks for null first.
     */
    public OnSearchListener searchListener;
    public int minSearchLength = 0;

    /**
     * Build full CNToolbar and bind listeners.
     */
    public static CNToolbar build(Activity activity) {
        // Searches from the activity's content root, so the toolbar must be part of the layout set
        // on the activity.
        return build(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * Build full CNToolbar and bind listeners.
     * @param rootView view containing the toolbar
     * @return null if no toolbar is found
     */
    public static CNToolbar build(Activity activity, View rootView) {
        View toolbar = rootView.findViewById(R.id.toolbar);
        // Callers must handle null when the layout has no R.id.toolbar view.
        return toolbar == null ? null : new CNToolbar(activity, toolbar);
    }

    /**
     * Build full CNToolbar and bind listeners.
     * @param toolbarView toolbar view
     */
    public CNToolbar(Activity activity, final View toolbarView) {
        this.activity = activity;
        this.toolbarView = toolbarView;
        keyboardUtil = new KeyboardUtil(activity);

        prefixView = toolbarView.findViewById(R.id.suffix_title);
        // Prefix, both titles, the action layout and the back arrow start hidden; the setters
        // below make them visible on demand.
        prefixView.setVisibility(View.GONE);

        leftTitleView = toolbarView.findViewById(R.id.title_left);
        leftTitleView.setVisibility(View.GONE);
        centerTitleView = toolbarView.findViewById(R.id.title_center);
        centerTitleView.setVisibility(View.GONE);

        actionText = toolbarView.findViewById(R.id.action_text);
        actionIcon = toolbarView.findViewById(R.id.action_icon);
        actionLayout = toolbarView.findViewById(R.id.action_layout);
        actionLayout.setVisibility(View.GONE);
        topLine = toolbarView.findViewById(R.id.topline);

        backArrow = toolbarView.findViewById(R.id.back_arrow);
        backArrow.setVisibility(View.GONE);

        backIconContainer = toolbarView.findViewById(R.id.back_icon_container);
        toolbarContent = toolbarView.findViewById(R.id.toolbar_content);

        searchLayout = toolbarView.findViewById(R.id.search_layout);
        searchIcon = toolbarView.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new DispatchingClickListener(this, 10));
        searchEdit = toolbarView.findViewById(R.id.search_edit);

        // When the layout has no search layout the constructor stops here, so the delete button,
        // the text watcher and the editor, key and focus listeners are never bound.
        View searchView = toolbarView.findViewById(R.id.search_layout);
        if (searchView == null) {
            return;
        }
        toolbarView.findViewById(R.id.opened_search_icon).setOnClickListener(new CommentContactSearchClickListener(this, 6));
        toolbarView.findViewById(R.id.search_delete).setOnClickListener(new LikeClickListener(this, 7));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int len) {
                // The delete button shows only while the field holds text, e.g. visible after
                // typing "a" and hidden again once the field is cleared.
                toolbarView.findViewById(R.id.search_delete).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (searchListener != null) {
                    // Sends the whole current text on every change, not just the changed part.
                    searchListener.onType(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The same listener type is registered both for editor actions and for key events.
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setOnKeyListener(new SearchEditorActionListener(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    /**
     * Opens or closes the search layout, animating the toolbar content and
     * showing or hiding the keyboard.
     */
    public final void toggleSearch(boolean open) {
        // Does nothing until search is enabled, and nothing when the requested state equals the
        // current one, so repeated calls fire no duplicate callbacks or animations.
        if (!searchEnabled) {
            return;
        }
        if (open == isSearchOpen()) {
            return;
        }
        // callback
        if (searchListener != null) {
            if (open) {
                searchListener.onOpen();
            } else {
                searchListener.onClose();
            }
        }

        int fadeAnim = open ? android.R.anim.fade_out : android.R.anim.fade_in;
        Context context = activity;
        Animation animation = AnimationUtils.loadAnimation(context, fadeAnim);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));

        // content - side fading
        toolbarContent.startAnimation(animation);
        // Visibility is set right after the animation starts, so the new state holds at once while
        // the animation plays; this is the value isSearchOpen reads.
        toolbarContent.setVisibility(open ? View.GONE : View.VISIBLE);

        // search layout - slide from the search icon position
        float from = open ? toolbarContent.getWidth() - searchIcon.getWidth() : 0.0f;
        float to = open ? 0 : toolbarContent.getWidth() - searchIcon.getWidth();
        animation = new TranslateAnimation(Animation.ABSOLUTE, from, Animation.ABSOLUTE, to, 0, 0f, 0, 0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));

        searchLayout.startAnimation(animation);
        searchLayout.setVisibility(open ? View.VISIBLE : View.GONE);

        // platform keyboard
        if (!open) {
            // The keyboard follows the search state: hidden on close, and shown for searchEdit on
            // open so the user can type at once.
            keyboardUtil.hideKeyboard();
        } else {
            keyboardUtil.showKeyboard(searchEdit);
        }

    }

    /**
     * Start toggling search layout.
     */
    public void startSearch() {
        toggleSearch(true);
    }

    /**
     * Enable search layout.
     */
    public CNToolbar enableSearch(@StringRes int hint) {
        // Shows the search icon that opens the search; the hint is set as plain text, unlike the
        // sticky variant.
        searchEnabled = true;

        searchIcon.setVisibility(View.VISIBLE);
        searchEdit.setHint(hint);
        return this;
    }

    /**
     * Enable sticky search: the search layout is always visible and the hint is shown small.
     */
    public CNToolbar enableStikySearch(@StringRes int hint) {
        // Uses the search layout and edit box found in the constructor.
        return enableStikySearch(hint, searchLayout, searchEdit);
    }

    /**
     * Enable sticky search on the given layout and edit box.
     */
    public CNToolbar enableStikySearch(@StringRes int hint, View searchLayout, EditText searchEdit) {
        searchEnabled = true;
        searchLayout.setVisibility(View.VISIBLE);
        // The hint string is wrapped in small tags and parsed as HTML, so it shows smaller than
        // typed text.
        searchEdit.setHint(Html.fromHtml("<small>" + toolbarView.getContext().getString(hint) + "</small>"));
        return this;
    }

    /**
     * Set search minimum length to trigger the search action.
     */
    public CNToolbar setMinSearchLength(int minSearchLength) {
        this.minSearchLength = minSearchLength;
        return this;
    }

    /**
     * Set optional search value.
     */
    public CNToolbar setSearchValue(String value) {
        return setSearchValue(value, searchEdit);
    }

    /**
     * Set optional search value.
     */
    public CNToolbar setSearchValue(String value, EditText editView) {
        if (searchEnabled) {
            // Ignored unless search is enabled. Setting text on the default searchEdit fires its
            // TextWatcher, so onType runs with the new value and the delete button updates.
            editView.setText(value);
            // Puts the cursor after the last character, e.g. position 3 for "abc".
            editView.setSelection(value.length());
        }
        return this;
    }

    /**
     * End triggering search layout.
     */
    public void endSearch() {
        toggleSearch(false);
    }

    /**
     * States if search is opened.
     */
    public boolean isSearchOpen() {
        // hideAction also sets toolbarContent to GONE, after which this reports search as open.
        return toolbarContent.getVisibility() == View.GONE;
    }

    /**
     * Set optional prefix.
     */
    public CNToolbar setPrefix(@StringRes int stringId) {
        return setPrefix(activity.getString(stringId));
    }

    /**
     * Set optional prefix.
     * @param prefix null to hide
     */
    public CNToolbar setPrefix(@Nullable String prefix) {
        // Null hides the view and leaves its previous text in place.
        if (prefix != null) {
            prefixView.setText(prefix);
        }
        prefixView.setVisibility(prefix == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CNToolbar setTitle(@StringRes int stringId) {
        return setTitle(stringId, GRAVITY_LEFT);
    }

    public CNToolbar setTitle(@StringRes int stringId, int gravity) {
        return setTitle(activity.getString(stringId), gravity);
    }

    public CNToolbar setTitle(String title) {
        return setTitle(title, GRAVITY_LEFT);
    }

    /**
     * Set toolbar title.
     * @param title html text, null to hide
     */
    public CNToolbar setTitle(@Nullable String title, int gravity) {
        // The title view not chosen is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        TextView visible  = gravity == GRAVITY_CENTER ? centerTitleView: leftTitleView;
        TextView hidden   = gravity == GRAVITY_CENTER ? leftTitleView : centerTitleView;
        hidden.setVisibility(View.INVISIBLE);
        if (title == null) {
            // A null title leaves both title views invisible.
            visible.setVisibility(View.INVISIBLE);
        } else {
            // The text is parsed as HTML, so markup such as bold tags is rendered and a literal <
            // must be escaped by the caller.
            Spanned html = Build.VERSION.SDK_INT >= 24 ? CompatHelpers.fromHtml(title) : Html.fromHtml(title);
            visible.setText(html);
            visible.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set toolbar title color.
     */
    public CNToolbar setTitleColor(@ColorRes int color) {
        // The color resource is resolved against the activity, and both title views receive it.
        int resolved = ContextCompat.getColor(activity, color);
        centerTitleView.setTextColor(resolved);
        centerTitleView.setTextColor(ContextCompat.getColor(activity, color));
        leftTitleView.setTextColor(ContextCompat.getColor(activity, color));
        return this;
    }

    public CNToolbar setLayoutParams(FrameLayout.LayoutParams view) {
        toolbarView.setLayoutParams(view);
        return this;
    }

    /**
     * Set toolbar color.
     */
    public CNToolbar setToolbarColor(@ColorRes int color) {
        int resolved = ContextCompat.getColor(activity, color);
        toolbarView.setBackgroundColor(resolved);
        return this;
    }

    /**
     * Set top line color.
     */
    public CNToolbar setTopLineColor(@ColorRes int color) {
        int resolved = ContextCompat.getColor(activity, color);
        topLine.setBackgroundColor(resolved);
        return this;
    }

    /**
     * Tints the action icon with the given color resource.
     */
    public void setActionIcon(int icon) {
        // Skips when the layout has no action icon. The argument goes to ContextCompat.getColor,
        // so it must be a color resource; it tints the icon's current drawable.
        if (actionIcon == null) {
            return;
        }
        Drawable drawable = actionIcon.getDrawable();
        Context context = actionIcon.getContext();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, icon));
    }

    public CNToolbar setActionText(@StringRes int stringId) {
        return setActionText(activity.getString(stringId));
    }

    /**
     * Set action text
     *
     * - The action icon receives the {@code R.color.dossier_inverse_02} tint.
     *
     * @param icon null to hide
     */
    public CNToolbar setActionText(@Nullable String icon) {
        // A null text hides the whole action layout; a non-null one shows it, sets the text and
        // tints the icon with a fixed color.
        actionLayout.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        if (icon != null) {
            actionText.setText(icon);
            Drawable drawable = actionIcon.getDrawable();
            Context context = actionIcon.getContext();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.dossier_inverse_02));

        }
        return this;
    }

    /**
     * Set click listener on the toolbar content.
     */
    public CNToolbar setAction(View.OnClickListener listener) {
        // The listener is bound to toolbarContent, the view that is faded out and gone while
        // search is open.
        toolbarContent.setOnClickListener(listener);
        return this;
    }

    /**
     * Uses the white back arrow.
     */
    public CNToolbar setBackLight() {
        // Only swaps the drawable; the arrow stays hidden until showBack.
        Drawable backIcon = ContextCompat.getDrawable(activity, R.drawable.arrow_left_white);
        backArrow.setImageDrawable(backIcon);
        return this;
    }

    /**
     * Show back button
     */
    public CNToolbar showBack() {
        backArrow.setVisibility(View.VISIBLE);
        // A view holds one click listener, so showBack and setOnIconClickListener replace each
        // other's listener on backIconContainer; the later call wins.
        backIconContainer.setOnClickListener(new KeyboardPasswordResetBackClickListener(this, 7));
        return this;
    }

    /**
     * Bind custom listener on back/icon.
     */
    public CNToolbar setOnIconClickListener(View.OnClickListener listener) {
        backIconContainer.setOnClickListener(listener);
        return this;
    }

    public void hide() {
        // Hides the whole toolbar view, unlike hideAction, which hides only the content.
        toolbarView.setVisibility(View.GONE);
    }

    /**
     * Hides the toolbar content.
     */
    public void hideAction() {
        toolbarContent.setVisibility(View.GONE);
    }

    public CNToolbar setOnSearchListener(@Nullable OnSearchListener listener) {
        searchListener = listener;
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * whole toolbar.
     */
    public void setVisibility(int visibility) {
        toolbarView.setVisibility(visibility);
    }

    /**
     * A class with empty method bodies rather than an interface, so a listener overrides only the
     * callbacks it needs; toggleSearch calls onOpen and onClose, and the text watcher calls
     * onType.
     */
    public static class OnSearchListener {
        public void onOpen() {}
        public void onClose() {}
        public void onType(String pattern) {}
        public void onSubmit(String pattern) {}
    }
}
