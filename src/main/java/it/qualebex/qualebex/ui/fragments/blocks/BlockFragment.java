/*
 * Base class for block pages: createForType maps a block type string to a subclass, and
 * getInstance packs the block, its position and the no-toolbar flag into the arguments.
 * onViewCreated reads those arguments back, takes the likes controller from the host, builds the
 * toolbar and only then calls the subclass's bind, so bind can use both. Like controllers made by
 * bindLike are collected in likeViewCtrls and unbound in onDestroyView. The remaining helpers
 * forward clicks, scrolling, tab state and feature tips to the host activity, and do nothing when
 * the host is not a MainActivity.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.FeatureDiscovery;
import it.qualebex.network.uielements.CoreFragment;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public abstract class BlockFragment extends CoreFragment {

    /**
     * Theme codes for the bottom bar; onScrollFinished sets THEME_LIGHT.
     */
    public static final int THEME_DARK = 1;
	public static final int THEME_LIGHT = 2;
    public static final int THEME_TODAY = 3;
    /**
     * Taken from the host in onViewCreated before bind runs; without it bindLike creates nothing.
     */
    public LikesViewCtrl likesViewCtrl;
    /**
     * The most recent controller from bindLike, used for feature-discovery tips in onSelect and
     * showFeatureDiscover.
     */
    public LikeViewCtrl likeViewCtrl;
    public boolean noToolbar;
    /**
     * Every controller made by bindLike, kept so onDestroyView can unbind each one.
     */
    public final ArrayList likeViewCtrls = new ArrayList<>();
    protected Block data;
    protected CNToolbar toolbar;

    public BlockFragment() {
        super();
    }

    /**
     * Creates the fragment matching the given block type, or null if the type is not supported.
     */
    public static BlockFragment createForType(String type) {
        // Several types can share a subclass: "news-single-light" and "news-double-native-ad" both
        // give NewsSingleFragment. An unknown type gives null, and a null type throws from the
        // switch.
        BlockFragment blockFragment;
        switch (type) {
            case "news-five":
                blockFragment = new LatestNewsFragment();
                break;
            case "news-single-light":
            case "news-double-native-ad":
                blockFragment = new NewsSingleFragment();
                break;
            case "news-single":
                blockFragment = new NewsSingleCoverFragment();
                break;
            case "news-triple":
                blockFragment = new NewsTripleFragment();
                break;
            case "news-double":
                blockFragment = new NewsDoubleFragment();
                break;
            case "video-single":
                blockFragment = new SingleVideoFragment();
                break;
            case "video-triple":
                blockFragment = new VideoGalleryFragment();
                break;
            case "video-vertical":
                blockFragment =  new VerticalVideoFragment();
                break;

            case "info-carousel":
                blockFragment = new InfographicGalleryFragment();
                break;
            case "photos":
                blockFragment = new ImageGalleryFragment();
                break;

            case "events":
                blockFragment = new EventsFragment();
                break;
            case "reports":
                blockFragment = new ReportsFragment();
                break;

            case "films":
                blockFragment = new FilmsFragment();
                break;

            case "custom-html":
                blockFragment =  new CustomWebViewFragment();
                break;

            case "social-image":
            case "social-video":
                blockFragment = new SocialFragment();
                break;
            case "blog-double":
                blockFragment = new BlogFragment();
                break;

            case "headlines":
                blockFragment = new HeadlineFragment();
                break;

              case "ADVERT":
                  blockFragment = new AdvertFragment();
                  break;

            default:
                blockFragment = null;
                break;
        }
        return blockFragment;
    }

    /**
     * Convert the block information to fragment instance
     *
     * @param data      block information
     * @param position  position of the block
     * @param noToolbar whether the toolbar is hidden
     */
    public static BlockFragment getInstance(Block data, int position, boolean noToolbar) {
        // For an unsupported type the result is null and the arguments are dropped; the keys used
        // here are the ones onViewCreated reads back.
        final BlockFragment fragment = BlockFragment.createForType(data.getType());
        final Bundle arguments = new Bundle();
        arguments.putParcelable("fragment.headline.data", data);
        arguments.putInt("block.data.position", position);
        arguments.putBoolean("fragment.no.toolbar", noToolbar);
        if (fragment != null) fragment.setArguments(arguments);
        return fragment;
    }


    // -------------------------------------------------------------------------

    public static boolean isSupported(Block data) {
        // Builds a throwaway instance only to test whether the type maps to a subclass.
        return BlockFragment.createForType(data.getType()) != null;
    }

    // -------------------------------------------------------------------------

    public abstract void bind(Block data) throws JSONException;

    /**
     * Binds the click on a container with the general content click action.
     *
     * @param container layout to make clickable
     */
    public void bindClick(View container, BlockItemNews item) {
        // An item counts as playable if its model is "video" in any letter case, or if it has a
        // video; the listener receives 1 for playable and 0 otherwise.
        boolean playable = item.getModel().equalsIgnoreCase("video") || item.getVideo() != null;
        // Inside MainActivity the listener also gets the current home tab position.
        if (getActivity() instanceof MainActivity) {
            final int position = getHomTabPosition();
            container.setOnClickListener(new ContentOpenClickListener(item, playable ? 1 : 0, position, container));
        } else {
            container.setOnClickListener(new ContentClickListener(container, item, playable ? 1 : 0));
        }
    }

    /**
     * this methods will bind the like container to the block likesViewCtrl
     *
     * @param container layout containing the like footer
     */
    public void bindLike(View container, BlockItemNews item, boolean enabled, boolean animated) {
        final View likeContainer = container.findViewById(R.id.content_footer);
        // Does nothing when the container has no content_footer view or the host supplied no likes
        // controller.
        if (likeContainer != null && likesViewCtrl != null) {
            LikeViewCtrl ctrl = new LikeViewCtrl(likesViewCtrl, container, enabled, animated, this.getActivity());
            ctrl.bind(item);
            likeViewCtrl = ctrl;
            likeViewCtrls.add(ctrl);
        }
    }

    public int getHomTabPosition() {
        if (getActivity() instanceof MainActivity) {
            final MainActivity homeActivity = (MainActivity) getActivity();
            return homeActivity.getHomeTabPosition();
        }
        // Falls back to tab 0 when the host is not a MainActivity.
        return 0;
    }

    @LayoutRes
    public abstract int getLayoutResource();

    public CNToolbar getToolbar() {
        return toolbar;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        final Iterator iterator = this.likeViewCtrls.iterator();
        while (iterator.hasNext()) {
            ((LikeViewCtrl) iterator.next()).unbind();
        }
        // Clearing after unbinding keeps controllers from a destroyed view out of the next view's
        // list.
        this.likeViewCtrls.clear();
    }

    public void onHide() {
        Log.d(getClass().getSimpleName(), "onHide");
    }

    public void onHomeTabScroll(float progress) {
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).onHomeTabScroll(progress);
        }
    }

    public void onScrollFinished() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getBottomBarHandler().setTheme(BlockFragment.THEME_LIGHT);
        }
    }

    public void onSelect(int newPos, int existing) {
        // Tips are shown only on a real page change (newPos differs from existing) and only when a
        // like controller exists.
        if (likeViewCtrl != null &&
                existing != newPos &&
                getActivity() != null &&
                getActivity() instanceof MainActivity) {
            FeatureDiscovery.onBlockPageSelected(newPos, likeViewCtrl, (MainActivity) getActivity());
        }
    }

    public void onShow() {
        // Default behaviour shows the toolbar; subclasses such as AdvertFragment override this to
        // hide it.
        if (getContext() instanceof ToolbarActivity) {
            ((ToolbarActivity) getContext()).setToolbarVisibility(true);
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof LikesViewCtrl.LikesContainer) {
            LikesViewCtrl.LikesContainer activity = (LikesViewCtrl.LikesContainer) this.getActivity();
            this.likesViewCtrl = activity.getLikesViewCtrl();
        }

        if (this.getArguments() != null) {
            this.data = this.getArguments().getParcelable("fragment.headline.data");
            this.getArguments().getInt("block.data.position");
            this.noToolbar = this.getArguments().getBoolean("fragment.no.toolbar");
        }

        // Built before bind because subclasses set the toolbar's title and action inside bind.
        this.toolbar = CNToolbar.build(this.getActivity(), view);
        if (this.data != null) {
            try {
                // Any exception from bind, including JSONException, is logged and swallowed, so a
                // bad block leaves a partly filled view instead of a crash.
                this.bind(this.data);
            } catch (Exception e) {
                Log.e("Block Exception", "Unable to bind block", e);
            }
        }

        View toolbarPadding = view.findViewById(R.id.toolbar_padding);
        if (!(getActivity() instanceof ToolbarActivity) && toolbarPadding != null) {
            // Hosts that do not implement ToolbarActivity have no toolbar overlay, so the padding
            // reserved for it is removed.
            toolbarPadding.setVisibility(View.GONE);
        }

        if (toolbar != null) {
            if (noToolbar) {
                // INVISIBLE keeps the toolbar's space in the layout, unlike GONE.
                toolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void openChannel(Channel channel) {
        if (this.getContext() instanceof MainActivity && this.getActivity() != null) {
            ((MainActivity) this.getActivity()).openChannel(channel);
        }

    }

    public void openFeed() {
        if (this.getContext() instanceof MainActivity && this.getActivity() != null && this.toolbar != null) {
            // Sets an empty action text whose click opens the feed in MainActivity.
            this.toolbar.setActionText("").setAction(v -> ((MainActivity) getActivity()).goToFeed());
        }

    }

    public void setAction(@Nullable Channel channel, boolean title) {
        if (this.toolbar != null) {
            // A null channel clears the action text; otherwise title chooses between the channel's
            // title and empty text, and the click opens that channel.
            if (channel == null) {
                this.toolbar.setActionText(null);
            } else {
                this.toolbar.setActionText(title ? channel.getTitle() : "").setAction(v -> {
                    openChannel(channel);
                });
            }
        }
    }

    public void setTabEnabled(boolean enabled) {
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setTabEnabled(enabled);
        }
    }

    public void showFeatureDiscover() {
        if (this.getActivity() instanceof MainActivity) {
            FeatureDiscovery.onHomePageTooltip(likeViewCtrl, (MainActivity) this.getActivity());
        }
    }

    /**
     * Host activities that can show or hide their toolbar; onShow and onHide call it.
     */
    public interface ToolbarActivity {
        void setToolbarVisibility(boolean visible);
    }

}
