/*
 * Shows the user's liked items as a paged list and keeps that list in step with each item's like
 * state. Pages come from the LikesViewCtrl supplied by the host activity: the first page replaces
 * the list and later pages are appended. The adapter registers this fragment as a listener on
 * every LikeStatus it holds, so a state change reloads the first page, unless a load is running,
 * which the loading flag tracks. Choosing the bottom sheet action toggles the like through the
 * controller while the host activity shows progress.
 */
package it.qualebex.qualebex.ui.profile;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MixedClickListenerG;
import app.listeners.MixedClickListenerF;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.ui.activities.BookmarksActivity;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.likedislike.LikeStatus;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomFeedSheetListener;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;

import likes.ToggleCallback;

import java.util.ArrayList;
import java.util.List;

public class LikesFragment extends RecyclerFragment implements BottomFeedSheetListener,
                                                               LikeStatus.Listener
{
	/**
	 * Page value for which getPage replaces the list instead of appending to it.
	 */
	public static final int FIRST_PAGE = 0;
	
	public LikeStatus status;
	public LikesViewCtrl likesViewCtrl;
	public LikesAdapter adapter6;
	/**
	 * True from the start of a page request until its result is handled; onChange ignores like
	 * changes while it is set.
	 */
	public boolean loading = false;
	public BottomFeedSheetDialog feedSheetDialog;
	
	@Override
	public void onItemSelect(Feed.ActionType actionType )
	{
		// The toggle runs only when a status holding a like is set and the controller and view
		// exist; the sheet is closed in every case.
		if ( status != null && status.haveLike() && likesViewCtrl != null && getView() != null ) {
			// The host must be a BookmarksActivity, which shows a progress indicator while the
			// toggle runs; ToggleCallback receives both this fragment and the activity.
			final BookmarksActivity activity = (BookmarksActivity) getActivity();
			if ( activity != null ) {
				activity.showProgress( true );
				likesViewCtrl.toggle( status, new ToggleCallback( this, activity ) );
			}
		}
		
		if (feedSheetDialog != null) {
			feedSheetDialog.onCloseDialog();
		}
	}
	
	@Override public void onItemClose()
	{
		if ( feedSheetDialog != null ) {
			feedSheetDialog.onCloseDialog();
		}
	}
	
	@Override
	public LikesAdapter getAdapter()
	{
		// Created lazily so that getPage and the lifecycle methods share one instance.
		if ( adapter6 == null ) {
			adapter6 = new LikesAdapter();
		}
		return adapter6;
	}

	@Override
	public boolean getPage( final int page )
	{
		// Likes are loaded in pages of 10 items
		if ( page % 10 != 0 ) {
			// Only multiples of 10 start a request: page 20 asks the controller for its page 2,
			// while page 15 returns false without making any request.
			return false;
		}
		// Set before the controller check, so it is true whenever this method accepts a page.
		loading = true;
		if ( likesViewCtrl == null ) {
			return true;
		}
		likesViewCtrl.retriveUserLikes( page / 10, new CoreController.ParsedResponse<List<LikeStatus>>()
		{
			@Override
			public void onSuccess( final List<LikeStatus> statuses )
			{
				// On the first page the old items are dropped, which also unregisters this
				// fragment from them; an empty result shows the no-favourites message and returns
				// before the list is notified.
				if ( page == FIRST_PAGE ) {
					adapter6.clear();
					if ( statuses.isEmpty() ) {
						showEmptyMessage( R.string.no_favourites_to_show, R.string.no_favourites, null );
                        return;
					}
				}
				// Adding registers this fragment on each new status; loading is cleared only after
				// the list has been refreshed.
				adapter6.addAll( statuses );
				notifyAdapter();
				loading = false;
			}
			
			@Override
			public void onError( final String error )
			{
				// A failed first page replaces the list with the error view; a failed later page
				// keeps what is shown, shows a short toast and refreshes the list.
				if ( page == FIRST_PAGE ) {
					showError();
				} else {
					Toast.makeText( getActivity(), R.string.error_loading, Toast.LENGTH_SHORT ).show();
					notifyAdapter();
				}
				loading = false;
			}
		});
		return true;
	}
	
	@Override
	public void onChange( final LikeStatus status )
	{
		// Changes that arrive while a page loads are ignored, and a status that is still loading
		// does not trigger a reload; once it settles, the list restarts from the first page.
		if ( loading ) {
			return;
		}
		if ( !status.isLoading() ) {
			requestFirstPage();
		}
	}
	
	@Override
	public void onViewCreated( @NonNull View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		// Re-registers the fragment on the items the adapter kept across view recreation;
		// onDestroyView removes these registrations again.
		getAdapter().bindListener();
	}
	
	@Override
	public void onCreate( @Nullable final Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		if ( getActivity() != null ) {
			// The host activity must implement LikesContainer; without an activity the controller
			// stays null, and getPage then accepts pages without requesting them.
			likesViewCtrl = ((LikesViewCtrl.LikesContainer) getActivity()).getLikesViewCtrl();
		}
		// A restored instance reloads from the first page.
		if ( savedInstance != null ) {
			requestFirstPage();
		}
		
		// Casts the host to BookmarksActivity to share its bottom sheet, loads the remove-bookmark
		// actions into it and routes its selection and close events to this fragment.
		this.feedSheetDialog = ((BookmarksActivity) getActivity()).getFeedSheetDialog();
		if (feedSheetDialog != null) {
			feedSheetDialog.setData(Feed.getRemoveBookmarkItemList(getContext()));
			feedSheetDialog.setOnBottomFeedListener(this);
		}
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		adapter6.unbindListener();
	}
	
	public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.LikeViewHolder>
	{
		/**
		 * Backing list in display order; every status added through addAll has this fragment
		 * registered as a listener.
		 */
		public final ArrayList<LikeStatus> items = new ArrayList<>();
		/** The fragment, for row click listeners that get the holder. */
		public final LikesFragment outer = LikesFragment.this;
		
		@Override
		@NonNull
		public LikeViewHolder onCreateViewHolder( @NonNull final ViewGroup parent, final int viewType )
		{
			return new LikeViewHolder( parent );
		}
		
		@Override
		public void onBindViewHolder( final LikeViewHolder viewHolder, final int position )
		{
			final Like like = items.get( position ).getLike();
			
			viewHolder.titleView.setText( like.getTitle() );
			
			final ImageView imageView = viewHolder.imageView;
			// Cleared first so a recycled row does not show the previous item's image while the
			// new one loads.
			imageView.setImageDrawable( null );
			ImageLoader.loadUrlWithMask( like.getImage(), R.drawable.placeholder_mask_80, R.drawable.img_placeholder, (ImageViewWithMask) imageView );
			
			// The info line is empty when there is no date; otherwise it is the relative time,
			// such as "2 hours ago", with typographic apostrophes replaced by plain ones.
			String info = "";
			if ( like.getDate() != null ) {
				final CharSequence	relativeTime = DateUtils.getRelativeTimeSpanString( like.getDate().getTime() );
				info = relativeTime.toString().replaceAll( "’", "'" );
			}
			viewHolder.infoView.setText( info );
		}
		
		@Override
		public int getItemCount()
		{
			return items.size();
		}
		
		@Override
		public void onDetachedFromRecyclerView( @NonNull final RecyclerView recyclerView )
		{
			super.onDetachedFromRecyclerView( recyclerView );
			// Unregisters the fragment from all items when the adapter leaves its RecyclerView.
			adapter6.unbindListener();
		}
		
		public void addAll( final List<LikeStatus> statuses )
		{
			// Registration happens before adding, so every stored status reports its changes to
			// this fragment.
			for ( final LikeStatus status : statuses ) {
				status.addListener( LikesFragment.this );
			}
			items.addAll( statuses );
		}
		
		public void clear()
		{
			// Unregisters before emptying the list, so dropped statuses no longer trigger reloads.
			for ( final LikeStatus status : items ) {
				status.removeListener( LikesFragment.this );
			}
			items.clear();
		}
		
		public void bindListener()
		{
			for ( final LikeStatus status : items ) {
				status.addListener( LikesFragment.this );
			}
		}
		
		public void unbindListener()
		{
			for ( final LikeStatus status : items ) {
				status.removeListener( LikesFragment.this );
			}
		}
		
		public final class LikeViewHolder extends RecyclerView.ViewHolder
		{
			/** The adapter this row belongs to. */
			public final LikesAdapter outer = LikesAdapter.this;
			public final TextView titleView;
			public final TextView infoView;
			public final ImageView imageView;
			
			public LikeViewHolder( @NonNull ViewGroup parent )
			{
				// Inflated against the parent for its layout params but not attached to it; the
				// click area and the bookmark button each get a listener that is given this
				// holder.
				super( ViewInflater.inflate( parent, R.layout.item_like, parent, false ) );
				titleView = itemView.findViewById( R.id.title );
				infoView  = itemView.findViewById( R.id.info );
				imageView = itemView.findViewById( R.id.image );
				
				itemView.findViewById( R.id.click_view ).setOnClickListener( new MixedClickListenerF( this, 4 ) );
				
				itemView.findViewById( R.id.action_bookmark_btn ).setOnClickListener( new MixedClickListenerG( this, 6 ) );
			}
		}
	}
}
