/*
 * Lists cities in a RecyclerView, keeping the list hidden behind a progress indicator while
 * CitiesCtrl loads them and passing the result to a CitiesLoadCallback bound to this activity. The
 * activity also hosts a bottom player sheet whose resume, play, stop and back events decide
 * whether the player area is shown or hidden. Row clicks go through a ContentClickListener that is
 * given the row's holder.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.CitiesPlayerAreaHideRunnable;
import androidx.room.CitiesPlayerAreaShowRunnable;
import androidx.room.PlayerAreaShowOrKeyboardCloseRunnable;

import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.CitiesCtrl;
import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.network.uielements.CoreActivity;

import listeners.ContentClickListener;

import java.util.ArrayList;

public class CitiesActivity extends CoreActivity implements BottomPlayerSheetListener
{
	public static final int DEFAULT_REQUEST = 0;
	
	public CitiesCtrl citiesCtrl;
	public RecyclerView recyclerView;
	public CityAdapter adapter;
	public View progressContainer;
	public View progressView;
	public BottomPlayerSheetDialog playerSheetDialog;
	public View playerViewContainer;
	
	@Override
	public void onCreate( @Nullable final Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		// The layout must be set before the toolbar and the views are looked up.
		setContentView( R.layout.activity_recycler );
		
		final CNToolbar toolbar = CNToolbar.build( this );
		toolbar.showBack();
		toolbar.setTitle( R.string.choose_city, CNToolbar.GRAVITY_CENTER );
		
		adapter 	   = new CityAdapter();
		recyclerView   = findViewById( R.id.recycler );
		recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
		recyclerView.setAdapter( adapter );
		progressContainer = findViewById( R.id.progress_container );
		progressView = findViewById( R.id.progress );

		citiesCtrl  = new CitiesCtrl( this );
		playerViewContainer = findViewById( R.id.player_view_container );
		// The sheet is given both the player container and the progress container it works with.
		playerSheetDialog = new BottomPlayerSheetDialog( playerViewContainer, progressContainer );
		
		// Progress is shown and the list hidden before the request starts, so nothing half-loaded
		// appears.
		progressContainer.setVisibility( View.VISIBLE );
		progressView.setVisibility( View.VISIBLE );
		recyclerView.setVisibility( View.GONE );

		citiesCtrl.getAll( new CitiesLoadCallback( this ) );
	}
	
	@Override
	public void onBackPressed()
	{
		// A false result from the sheet ends back handling without closing the screen; only a true
		// result lets the activity finish.
		if ( !playerSheetDialog.onBackPressed() ) {
			return;
		}
		finish();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// When the sheet reports an active player, the area is shown on the UI thread; otherwise
		// it is made INVISIBLE, which keeps its layout space.
		if ( playerSheetDialog.onResume() ) {
			runOnUiThread( new CitiesPlayerAreaShowRunnable( this, 4 ) );
		} else {
			playerViewContainer.setVisibility( View.INVISIBLE );
		}

		// Recorded on every resume, not only when the activity is created.
		QualeBexAnalytics.getInstance( getContext() ).trackScreen( this, "Settings - More cities" );
	}
	
	@Override
	public void onPlaying( boolean playing )
	{
		// runOnUiThread runs the runnable at once when already on the UI thread and queues it
		// otherwise.
		this.runOnUiThread( new PlayerAreaShowOrKeyboardCloseRunnable( this, 6 ) );
	}
	
	@Override
	public void onPlayerStop()
	{
		this.runOnUiThread( new CitiesPlayerAreaHideRunnable( this, 6 ) );
	}
	
	public static void start( final Context context )
	{
		context.startActivity( new Intent( context, CitiesActivity.class ) );
	}
	
	public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
	{
		return playerSheetDialog;
	}

	public final class CityAdapter extends RecyclerView.Adapter
	{
		/**
		 * Filled from outside the adapter; getItemCount follows its size, so changes appear only
		 * after a notify call.
		 */
		public final ArrayList<CityApp> cities = new ArrayList<>();

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder( @NonNull final ViewGroup parent, final int viewType )
		{
			return new CityViewHolder( parent );
		}

		@Override
		public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
		{
			// The cast holds because onCreateViewHolder creates only CityViewHolder rows.
			CityViewHolder cityViewHolder = (CityViewHolder) holder;

			CityApp app = cities.get( position );
			cityViewHolder.titleRow.setTitle( app.name );
		}

		@Override
		public final int getItemCount()
		{
			return cities.size();
		}
		
		public final class CityViewHolder extends RecyclerView.ViewHolder
		{
			public final UserRowView titleRow;
			
			public CityViewHolder( @NonNull final ViewGroup parent )
			{
				super( ViewInflater.inflate( parent, R.layout.item_city_app, parent, false ) );
				titleRow = itemView.findViewById( R.id.title );
				// The section click listener is given this holder.
				titleRow.setOnSectionClickListener( new ContentClickListener( this, 7 ) );
			}
		}
	}
}
