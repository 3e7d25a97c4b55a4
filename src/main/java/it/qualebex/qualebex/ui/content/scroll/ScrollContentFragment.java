/*
 * Shows a scrolling list of content items, built from the items passed in through its arguments,
 * with ad banners mixed into the list. The factory stores the items in a Bundle, and onCreate
 * reads them back before onCreateView builds the list. When a scroll comes to rest, a banner whose
 * top is cut off by less than half its height is smoothly scrolled fully into view and marked
 * selected in the adapter. Starting a drag clears that selection. The nested layout manager sends
 * every smooth scroll through ScrollSpeedSmoothScroller.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.helpers.ScrollSpeedSmoothScroller;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Pagina della gestione delle notizie da inizio a fine scroll (anche il banner va in scroll)
 */
public class ScrollContentFragment extends CoreFragment{

    /////////////////////////////////////////////       VAR    //////////////////////////////////

    public ScrollPresenter.ScrollItems items;
    public RecyclerView recyclerView;
    public RecyclerContentAdapter adapter;


    /**
     * Passes the items as arguments instead of through a constructor, so the fragment can be
     * recreated by the framework and still read them again in onCreate.
     */
    public static ScrollContentFragment getInstance(ScrollPresenter.ScrollItems items){
        Bundle bundle = new Bundle();
        bundle.putParcelable("ITEMS_KEY", items);
        ScrollContentFragment scrollContentFragment = new ScrollContentFragment();
        scrollContentFragment.setArguments(bundle);

        return scrollContentFragment;
    }

    /////////////////////////////////////////////       onCreate       //////////////////////////////////


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, an empty ScrollItems is used, so later lookups never start from a
        // null list.
        items = getArguments() != null ? (ScrollPresenter.ScrollItems) getArguments().getParcelable("ITEMS_KEY") : new ScrollPresenter.ScrollItems();
    }

    ////////////////////////////////////////////////////  ON CREATVIEW    /////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scroll_content, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        // This layout manager makes smoothScrollToPosition use ScrollSpeedSmoothScroller instead
        // of the default scroller.
        recyclerView.setLayoutManager(new VariableScrollSpeedLinearLayoutManager(getActivity()));

        // The adapter is only built when the host is a ContentActivity; the scroll listener below
        // calls it on every idle or drag event.
        if(getActivity() instanceof ContentActivity){
            adapter = new RecyclerContentAdapter((ContentActivity) getActivity(), items, recyclerView);
        }

        // add OnScrollListener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState){
                switch (newState){

                    case RecyclerView.SCROLL_STATE_IDLE:{

                        RecyclerView.LayoutManager layoutManager = ScrollContentFragment.this.recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        // Walks only the children that are currently laid out, top to bottom, and
                        // stops at the first banner that qualifies, so at most one ad is selected
                        // per idle event.
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            View view = layoutManager.getChildAt(i);
                            int adapterPosition = view != null
                                    ? layoutManager.getPosition(view)
                                    : 0;

                            // The view check keeps the fallback position 0 from ever being used to
                            // look up an item.
                            if (view != null &&
                                    items.get(adapterPosition) instanceof AdvHolder.AdvItem){

                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                int[] listLocation = new int[2];
                                ScrollContentFragment.this.recyclerView.getLocationOnScreen(listLocation);
                                // Gives how far the banner's top sits above the list's top on
                                // screen. For example, with the list top at 200, a banner top at
                                // 150 and a height of 300, y is 50. That is above 0 and below 150,
                                // so more than half of the banner is visible.
                                int y = listLocation[1] - location[1];
                                // banner visibile per più del 50%
                                if (y > 0 && y < view.getHeight() * 0.5f) {
                                    // Scrolls the banner fully into view first, and then marks it
                                    // selected in the adapter.
                                    ScrollContentFragment.this.recyclerView.smoothScrollToPosition(adapterPosition);
                                    adapter.selectAd(adapterPosition);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING:{
                        // Any new drag clears the ad selection, so it only holds while the list is
                        // at rest on a banner.
                        adapter.unselectedAd();
                        break;
                    }
                }
            }

            @Override
            public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    /**
     * Variable speed scroller for vertical RecyclerView
     */
    public static class VariableScrollSpeedLinearLayoutManager extends LinearLayoutManager{

        public VariableScrollSpeedLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * Ignores the State argument, and targets the position with ScrollSpeedSmoothScroller
         * instead of the stock scroller.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

            ScrollSpeedSmoothScroller smoothScroller =
                    new ScrollSpeedSmoothScroller(recyclerView.getContext(), recyclerView);
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
