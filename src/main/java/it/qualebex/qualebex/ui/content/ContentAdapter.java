/*
 * Feeds a ViewPager2 with the pages of one content item, built once in the constructor into the
 * items list. Paginated content becomes page and ad entries, with an optional comments entry at
 * the end; scroll content becomes a single entry, either a ready-made fragment that also holds the
 * comments or a plain scroll item list. createFragment turns each entry into a fragment on demand
 * and records ad fragments by position. The page-change callback uses those ad fragments to hide
 * and show ads, drives the keyboard on the last page and logs page impressions. The commentable
 * fragment is set either in the constructor or when the comments page is created, and it receives
 * the keyboard and focus calls.
 */
package it.qualebex.qualebex.ui.content;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.content.listeners.KeyboardActionListener;

import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.common.ImpressionsViewCtrl;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.content.pages.PageFragment;
import it.qualebex.qualebex.ui.content.pages.PagesPresenter;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.fragments.blocks.AdvertFragment;
import it.qualebex.qualebex.ui.utils.verticalviewpager.VerticalPageSensibility;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends FragmentStateAdapter {

    public final ViewPager2                     viewPager;
    public final ArrayList<Object>              items;
    /**
     * Ad fragments keyed by adapter position and filled in createFragment, so a position has an
     * entry only after the pager has created its ad fragment.
     */
    public final SparseArray<AdvertFragment>    advertFragments;
    public final ImpressionsViewCtrl            impressionsCtrl;
    public final KeyboardUtil                   keyboardUtil;
    /**
     * Target of keyboard and comment-focus calls; callers cast it to CommentableItem, so whatever
     * is stored here must implement that interface or the cast throws ClassCastException. Null
     * until a comments fragment exists.
     */
    public       CoreFragment                   commentableFragment;
    /**
     * Raised by outside code when the keyboard should open once the last page is reached;
     * onPageSelected consumes it and resets it to false.
     */
    public       boolean                        keyboardFocusPending = false;
    public final int                            commentsCount;
    /**
     * Only set when createFragment returns a ScrollContentAndCommentsFragment, so it stays null
     * for paginated content.
     */
    public       Fragment                       currentFragment;
    /**
     * Position last reported by onPageSelected; it starts at 0, so the first selection hides any
     * ad at position 0.
     */
    public       int                            currentPosition;

    /**
     * Calls the adapter makes on commentableFragment, which holds either a
     * ScrollContentAndCommentsFragment or a CommentsFragment cast to this type.
     */
    public interface CommentableItem {
        void showKeyboard(boolean autoFocus);
        void loadEditText();
        void focusComments();
        void onKeyboardAction(boolean focus, int visibleScreenHeight);
    }

    public ContentAdapter(ContentActivity activity,
                            ContentBody content,
                            List<FeedModel> feedModels,
                            List<FeedModel> feedScrollModels,
                            List<AdResponse> adsResponse,
                            String idTheme,
                            boolean mustPutComment,
                            boolean isFromFeed,
                            boolean allowPagination,
                            @Nullable CommentsOptions commentsOptions, ViewPager2 viewPager) {
        super(activity);

        items = new ArrayList<>();
        impressionsCtrl = activity.getImpressionsViewCtrl();
        keyboardUtil = new KeyboardUtil(activity);
        commentsCount = content.getDetails().getCommentsCount();

        if(content.getDetails().paginated()) {
            PagesPresenter pagesPresenter = new PagesPresenter(activity, content);
            // The first argument tells the presenter whether a comments page follows (1) or not
            // (0); ads are merged into the pages, and the stored impressions are read before the
            // list is filled.
            items.addAll(impressionsCtrl.readAndCleanPagesImpressions(AdCtrl.mergeDetails(pagesPresenter.buildPages(commentsOptions != null ? 1 : 0, activity.getFooterHeight()), adsResponse)));
            if (commentsOptions != null) {
                // Comments go last, so the last position is the comments page that
                // focusCommentsPage and onPageSelected rely on.
                items.add(commentsOptions);
            }

        } else {
            if (commentsOptions != null) {
                AdResponse adResponseScroll = AdCtrl.getAdmobItem(adsResponse);
                ScrollPresenter mScrollPresenter = new ScrollPresenter(activity, content, feedModels, feedScrollModels);
                ScrollPresenter.ScrollItems pageScroll = isFromFeed ? mScrollPresenter.parseFeedScroll(adResponseScroll) : mScrollPresenter.parseScroll(adResponseScroll);
                // Built here rather than in createFragment, and stored both as the only item and
                // as commentableFragment, so keyboard calls can reach it from the start.
                commentableFragment = ScrollContentAndCommentsFragment.getInstance(impressionsCtrl.readAndCleanScrollItemsImpressions(AdCtrl.mergeDetails(pageScroll, adsResponse)), commentsOptions, idTheme, mustPutComment, commentsCount, isFromFeed, allowPagination, content.getDetails().getModel());
                items.add(commentableFragment);
                // Scroll content is a single page, so all impressions are loaded at once instead
                // of page by page.
                impressionsCtrl.loadImpressionAll();
            } else {
                AdResponse adResponseScroll = AdCtrl.getAdmobItem(adsResponse);
                ScrollPresenter mScrollPresenter = new ScrollPresenter(activity, content, feedModels, feedScrollModels);
                ScrollPresenter.ScrollItems pageScroll = mScrollPresenter.parseScroll(adResponseScroll);
                // Without comments only the item list is stored; createFragment later wraps it in
                // a ScrollContentFragment.
                items.add(impressionsCtrl.readAndCleanScrollItemsImpressions(AdCtrl.mergeDetails(pageScroll, adsResponse)));
                impressionsCtrl.loadImpressionAll();
            }
        }

        advertFragments = new SparseArray<>();

        this.viewPager = viewPager;
        // Set new adapter
        viewPager.setAdapter(this);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the old currentPosition before it is overwritten, so the ad on the page
                // being left is the one hidden.
                AdvertFragment hideFragment = advertFragments.get(currentPosition);
                if (hideFragment != null) {
                    advertFragments.get(currentPosition).onHide();
                }
                currentPosition = position;
                AdvertFragment showFragment = advertFragments.get(position);
                if (showFragment != null) {
                    advertFragments.get(currentPosition).onShow();
                } else {
                    // Pages without a created ad fragment get low swipe sensitivity; ad pages
                    // leave the setting unchanged.
                    VerticalPageSensibility.setLowSensibility(ContentAdapter.this.viewPager);
                }

                // Remove keyboard or focus on edittext if commentable
                if (position != getItemCount() - 1) {
                    // Any page but the last hides the keyboard; with 4 items, positions 0 to 2
                    // come here and position 3 may open it.
                    keyboardUtil.hideKeyboard();
                } else {
                    if (commentableFragment != null && keyboardFocusPending) {
                        ((CommentableItem) commentableFragment).showKeyboard(true);
                        // Clearing the flag makes the pending focus happen once, not on every
                        // return to the last page.
                        keyboardFocusPending = false;
                    }
                }

                if(content.getDetails().paginated()) {
                    // Paginated content logs impressions per page as each page is shown; scroll
                    // content already loaded them all in the constructor.
                    impressionsCtrl.loadImpression(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keyboard actions reported by keyboardUtil go to a listener that holds this adapter.
        keyboardUtil.addOnKeyboardActionListener(new KeyboardActionListener(this));
    }

    /**
     * Returns the scroll-and-comments fragment once createFragment has returned it, otherwise
     * null.
     */
    public Fragment getFragment() {
        return currentFragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The pager calls this for each position it needs, and the runtime type of the item picks
        // the fragment; an unknown type gets an empty Fragment.
        Object item = items.get(position);
        if (item instanceof ScrollContentAndCommentsFragment) {
            currentFragment = (ScrollContentAndCommentsFragment) item;
            return currentFragment;
        } else if (item instanceof PageFragment.Page) {
            return ((PageFragment.Page) item).getFragment();
        } else if (item instanceof AdResponse) {
            AdvertFragment adfragment = AdvertFragment.getInstance((AdResponse) item);
            // Recorded by position so onPageSelected can call onShow and onHide on it.
            advertFragments.append(position, adfragment);
            return adfragment;
        } else if (item instanceof CommentsOptions) {
            // In paginated content this is the only place commentableFragment is set, so it stays
            // null until the pager creates the comments page.
            commentableFragment = CommentsFragment.getInstance((CommentsOptions) item, commentsCount, null);
            return commentableFragment;
        } else if (item instanceof ScrollPresenter.ScrollItems) {
            return ScrollContentFragment.getInstance((ScrollPresenter.ScrollItems) item);
        } else {
            return new Fragment();
        }
    }

    /**
     * Focuses the comments if a commentable fragment exists, then scrolls to the last page when it
     * is a comments entry. Scroll content holds one fragment or item list and never a
     * CommentsOptions, so it never scrolls. Items must not be empty, because items.get(-1) would
     * throw.
     */
    public final void focusCommentsPage() {
        if (commentableFragment != null) {
            ((CommentableItem) commentableFragment).focusComments();
        }
        if (items.get(items.size() - 1) instanceof CommentsOptions) {
            viewPager.setCurrentItem(items.size() - 1 , true);
        }
    }
}
