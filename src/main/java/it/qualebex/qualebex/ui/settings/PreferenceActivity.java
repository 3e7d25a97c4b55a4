/*
 * Lets the user pick a text size on a stepped seek bar. It shows a row of letters, one at every
 * size with the chosen one highlighted, and a sample paragraph at the chosen size. setPreviewSize
 * is the only method that changes selectedSize, and it hands each choice to TextSizeCtrl at once;
 * when a drag ends, the bar snaps back to the chosen size. Two switches show flags from shared
 * preferences under the DARK_MODE and VIDEO_ONLY_WIFI keys and pass later changes to their
 * listeners. A bottom player sheet drives the player area.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.FirstPageLoadOrPlayerAreaShowRunnable;
import androidx.core.content.ContextCompat;
import androidx.core.view.SeekBarAnimatedProgressHelper;
import androidx.lifecycle.PreferencesPlayerAreaHideRunnable;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl.TextSize;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

import preferences.DarkModeListener;
import preferences.VideoWifiListener;
import runnables.ResumeRunnable;

public class PreferenceActivity extends CoreActivity implements BottomPlayerSheetListener
{
	public TextSizeCtrl textSizeCtrl;
	public View playerViewContainer;
	public BottomPlayerSheetDialog playerSheetDialog;
	public QualeBexTextView previewText;
	public SeekBar seekBar;
	public LinearLayout previewTitles;
	/**
	 * Holds only the letter previews, one per size in textSizes order, so an index into textSizes
	 * picks the matching preview; spacers are not stored here.
	 */
	public ArrayList previewViews;
	public List<TextSize> textSizes;
	/**
	 * The currently chosen size, null until the first setPreviewSize call.
	 */
	public TextSize selectedSize;
	/**
	 * Keys for the boolean flags in shared preferences; both default to false when read.
	 */
	public final static String VIDEO_ONLY_WIFI = "VIDEO_ONLY_WIFI";
	public final static String DARK_MODE = "DARK_MODE";
	
	@Override
	public void onCreate( @Nullable final Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		setContentView( R.layout.activity_preference_textsize );

		textSizeCtrl = new TextSizeCtrl( this );
		textSizes = textSizeCtrl.getAll();
		
		final CNToolbar toolbar = CNToolbar.build( this );
		toolbar.setTitle( R.string.ui_options, CNToolbar.GRAVITY_CENTER );
		toolbar.showBack();
		
		previewText	 = findViewById( R.id.text_size_preview );
		previewViews 	= new ArrayList();
		previewTitles = findViewById( R.id.preview_titles );
		seekBar		= findViewById( R.id.seekbar );
		// Needs at least two sizes. Each size gets 100 units: with 4 sizes the max is 300 and the
		// step is 100, so size index 2 sits at 200.
		seekBar.setMax( ( textSizes.size() - 1 ) * 100 );
		final int step = seekBar.getMax() / ( textSizes.size() - 1 );
		seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged( final SeekBar seekBar, int progress, final boolean fromTouch )
			{
				// Only touch changes select a size; progress set from code, as in
				// updateSeekBarProgress, does not select again.
				if ( fromTouch ) {
					// Each size has an equal share of the bar: with 4 sizes and max 300, 0..75 is the
					// first and 226..300 the last (the end, 300, too).
					progress = progress * textSizes.size() / ( seekBar.getMax() + 1 );
					setPreviewSize( textSizes.get( progress ) );
				}
			}
			
			@Override
			public void onStartTrackingTouch(final SeekBar seekBar)
			{
			
			}
			
			@Override
			public void onStopTrackingTouch(final SeekBar seekBar)
			{
				// Snaps the thumb to the chosen size: with 4 sizes, releasing at 140 of 300
				// selects index 140*4/301 = 1 and moves the bar to 100.
				updateSeekBarProgress( step );
			}
		} );

		SwitchCompat wifiSwitch;
		wifiSwitch     = findViewById( R.id.wifi_switch );
		SwitchCompat darkModeSwitch = findViewById( R.id.dark_mode_switch );
		// Each switch is set from preferences before its listener is attached, so the initial
		// value is not passed to the listener.
		darkModeSwitch.setChecked(
				new PreferencesCtrl( getContext() ).getSharedPreferences().getBoolean( DARK_MODE, false ) );
		darkModeSwitch.setOnCheckedChangeListener(new DarkModeListener(this));
		wifiSwitch.setChecked(
				new PreferencesCtrl( getContext() ).getSharedPreferences().getBoolean( VIDEO_ONLY_WIFI, false ) );
		wifiSwitch.setOnCheckedChangeListener(new VideoWifiListener(this));
		
		//create one preview title per size and store it, in order to select the correct view later
		for ( int i = 0; i < textSizes.size(); i++ ) {
			// Builds one letter per size, each scaled from the same base dimension by that size's
			// value, so the letters compare the sizes directly.
			final float sizeValue = textSizes.get( i ).value;
			final boolean isLast = i == textSizes.size() - 1;
			final QualeBexTextView previewPlaceholder = new QualeBexTextView( this );
			previewPlaceholder.setFont( previewText.getFont() );
			// Sets the preview font size in px.
			previewPlaceholder.setTextSize( TypedValue.COMPLEX_UNIT_PX,
			                                getResources().getDimension( R.dimen.content_screen_text_size_main_article ));
			previewPlaceholder.setTextColor(ContextCompat.getColor(this, R.color.textSizeColor));
			// The tag holds the view's current target alpha for setViewAlpha and must be a Float;
			// 1.0 matches a view that has not been faded yet.
			previewPlaceholder.setTag( 1.0f );
			final SpannableStringBuilder sb = new SpannableStringBuilder( "A" );
			sb.setSpan( new RelativeSizeSpan( sizeValue ), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			previewPlaceholder.setText( sb );
			previewPlaceholder.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			previewTitles.addView( previewPlaceholder );
			previewViews.add( previewPlaceholder );
			
			// A weighted 1 px spacer goes between letters but not after the last one, so the spare
			// width is shared and the letters spread from edge to edge.
			if ( !isLast ) {
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 1 );
				lp.weight = 1.0f;
				final View view = new View( this );
				view.setLayoutParams( lp );
				previewTitles.addView( view );
			}
			// Every letter starts faded to 0.4; setPreviewSize then raises the chosen one to full
			// opacity.
			setViewAlpha( 0.4f, previewPlaceholder );
		}
		
		// Selection comes before the bar update, because the update reads selectedSize to place
		// the thumb.
		setPreviewSize( textSizeCtrl.getSelectedSize() );
		updateSeekBarProgress( step );
		View progressContainer = findViewById( R.id.progress_container );
		playerViewContainer = findViewById( R.id.player_view_container );
		playerSheetDialog = new BottomPlayerSheetDialog( playerViewContainer, progressContainer );
		
		LinearLayout openFDiscoveryDebug = findViewById( R.id.open_f_discovery_debug );

		((MainAppLauncher) getApplicationContext()).getAnalytics().trackScreen( "Graphic Settings" );
	}
	
	public static void setViewAlpha( final float alpha, final View view )
	{
		// Returns early when the view already targets this alpha, so repeated calls do not restart
		// the 200 ms fade. setFillAfter keeps the animation's end state, and the tag records that
		// end value as the start of the next fade.
		if ( (float)( view.getTag() ) == alpha ) {
			return;
		}
		final Animation animAlpha = new AlphaAnimation( (float) ( view.getTag() ), alpha );
		animAlpha.setFillAfter(true);
		animAlpha.setDuration(200);
		view.startAnimation( animAlpha );
		view.setTag( alpha );
	}
	
	public static void start( final Context context )
	{
		context.startActivity( new Intent( context, PreferenceActivity.class ) );
	}
	
	public final void setPreviewSize( final TextSize size )
	{
		// Sizes are compared by value, so a different instance with the same value changes
		// nothing.
		if ( selectedSize != null && selectedSize.value == size.value ) {
			return;
		}
		// The size must be an element of textSizes, since its index picks the preview view.
		if ( selectedSize != null ) {
			final int index = textSizes.indexOf( selectedSize );
			final View oldView = (View) previewViews.get( index );
			setViewAlpha( 0.4f, oldView );
		}
		selectedSize = size;
		final int index = textSizes.indexOf( selectedSize );
		final View selectedTitle = (View) previewViews.get( index );
		setViewAlpha( 1.0f, selectedTitle );
		// The choice reaches TextSizeCtrl at once, including during a drag.
		textSizeCtrl.setSelectedSize( selectedSize );
		// The whole sample is scaled with a RelativeSizeSpan, in the same way as the letters.
		final SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.lorem_ipsum));
		text.setSpan( new RelativeSizeSpan( size.value ), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		previewText.setText( text );
	}
	
	public final void updateSeekBarProgress( final int step )
	{
		// From API 24 the move is animated through the helper; older versions jump straight to the
		// position.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			SeekBarAnimatedProgressHelper.setProgressAnimated( seekBar, textSizes.indexOf( selectedSize ) * step );
		} else {
			seekBar.setProgress( textSizes.indexOf( selectedSize ) * step );
		}
	}
	
	public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
	{
		return playerSheetDialog;
	}
	
	@Override
	public void onBackPressed()
	{
		// The sheet can keep the back press for itself; only a true result leads to the default
		// back handling.
		if ( !playerSheetDialog.onBackPressed() ) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onPlayerStop()
	{
		this.runOnUiThread( new PreferencesPlayerAreaHideRunnable( this, 4 ) );
	}
	
	@Override
	public void onPlaying( boolean playing )
	{
		this.runOnUiThread( new FirstPageLoadOrPlayerAreaShowRunnable( this, 6 ) );
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// When the sheet resumes a player, a ResumeRunnable bound to this activity runs on the UI
		// thread; otherwise the area is hidden but keeps its space.
		if ( playerSheetDialog.onResume() ) {
			runOnUiThread( new ResumeRunnable( this, 5 ) );
		} else {
			playerViewContainer.setVisibility( View.INVISIBLE );
		}

		QualeBexAnalytics.getInstance( getContext() ).trackScreen( this, "Settings - Graphic options" );
	}
}
