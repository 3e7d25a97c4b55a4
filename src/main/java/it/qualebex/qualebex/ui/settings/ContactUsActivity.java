/*
 * Contact screen with three rows. The WhatsApp row shows progress and asks CitiesCtrl for the
 * current city, passing the result to a CurrentCallback. The two email rows open a mail chooser
 * for a fixed address. The views and the bottom player sheet are set up in init, which onCreate
 * calls after setting the layout, and the sheet's events show or hide the player area.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ContactUsPlayerAreaShowRunnable;
import androidx.lifecycle.FollowOrContactPlayerAreaShowRunnable;
import androidx.lifecycle.PlayerAreaHideOrScrollTopRunnable;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.CitiesCtrl;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreActivity;

import preferences.CurrentCallback;

public class ContactUsActivity extends CoreActivity implements View.OnClickListener,
        BottomPlayerSheetListener
{
    public View progressContainer;
    public ProgressBar progressBar;
    public CitiesCtrl citiesCtrl;
    public View playerViewContainer;
    public BottomPlayerSheetDialog playerSheetDialog;

    public final void composeEmail(String address){
        // Builds a mailto URI with an empty subject and body; ACTION_SENDTO with that URI targets
        // apps that handle mailto, and the chooser lets the user pick one each time.
        String uriText = "mailto:" + address +
                "?subject=" + Uri.encode("") +
                "&body=" + Uri.encode("");
        Uri uri = Uri.parse(uriText);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Invia"));
    }

    @Override
    public void onClick(final View viewClick )
    {
        // Clicks from any other view fall through the switch and are not handled.
        switch ( viewClick.getId() ) {
            case R.id.uvWhatsApp : {
                // Progress is shown before the asynchronous lookup starts; the callback receives
                // this activity.
                progressContainer.setVisibility( View.VISIBLE );
                progressBar.setVisibility( View.VISIBLE );
                citiesCtrl.getCurrent( new CurrentCallback( this ) );
                break;
            }
            case R.id.uvEmail : {
                composeEmail("editor@mail.example");
                break;
            }
            case R.id.uvAd : {
                composeEmail("ads@mail.example");
                break;
            }
        }
    }

    /**
     * Needs setContentView to have run, since every view comes from findViewById; the sheet must
     * exist before onResume and onBackPressed use it.
     */
    public final void init()
    {
        progressContainer = findViewById( R.id.progress_container );
        progressBar = findViewById( R.id.progress );
        playerViewContainer = findViewById( R.id.player_view_container );
        playerSheetDialog = new BottomPlayerSheetDialog( playerViewContainer, progressContainer );
        findViewById( R.id.uvEmail ).setOnClickListener( this );
        findViewById( R.id.uvWhatsApp ).setOnClickListener( this );
        findViewById( R.id.uvAd ).setOnClickListener( this );
    }
    
    @Override
    public void onBackPressed()
    {
        // The activity closes through super only when the sheet returns true.
        if ( !playerSheetDialog.onBackPressed() ) {
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate( final Bundle savedInstance )
    {
        super.onCreate( savedInstance );
        setContentView( R.layout.activity_contact_us );
        
        final CNToolbar toolbar = CNToolbar.build( this );
        toolbar.showBack();
        toolbar.setTitle( R.string.contact_us, CNToolbar.GRAVITY_CENTER );

        // The application must be a MainAppLauncher; this records the screen once per creation,
        // while onResume records it again on every resume through QualeBexAnalytics.
        citiesCtrl  = new CitiesCtrl( this );
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackScreen( "Contacts" );
        // Called after setContentView so that its lookups find the views.
        init();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Shows the player area on the UI thread when the sheet resumes a player; otherwise hides
        // it but keeps its space.
        if ( playerSheetDialog.onResume() ) {
            runOnUiThread( new ContactUsPlayerAreaShowRunnable( this, 4 ) );
        } else {
            playerViewContainer.setVisibility( View.INVISIBLE );
        }

        QualeBexAnalytics.getInstance( getContext() ).trackScreen( this, "Settings - Contact us" );
    }

    @Override
    public void onPlaying( boolean playing )
    {
        // Play and stop events only post runnables that receive this activity; runOnUiThread runs
        // them at once when already on the UI thread.
        this.runOnUiThread( new FollowOrContactPlayerAreaShowRunnable( this, 4 ) );
    }
    
    @Override
    public void onPlayerStop()
    {
        this.runOnUiThread( new PlayerAreaHideOrScrollTopRunnable( this, 8 ) );
    }
    
    public static void start( final Context context )
    {
        context.startActivity( new Intent( context, ContactUsActivity.class ) );
    }
    
    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
    {
        return playerSheetDialog;
    }
}
