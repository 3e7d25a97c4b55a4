/*
 * Shows the Iubenda CMP consent screen over the domain logo, then restarts the app once consent is
 * no longer needed. The change listener is registered in onPostCreate and removed in onDestroy. On
 * each resume the activity asks for consent if the CMP is initialized and still needs it.
 * Otherwise it calls relaunchApp, which a consent change also triggers.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iubenda.iab.IubendaCMP;
import com.iubenda.iab.IubendaCMPChangeListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreActivity;

public class CMPActivity extends CoreActivity implements IubendaCMPChangeListener
{
    public final void relaunchApp()
    {
        // Consent analytics start only when the CMP reports that no further consent is needed.
        if(!IubendaCMP.shouldGetConsent())
            { ((MainAppLauncher)getContext().getApplicationContext()).initConsentAnalytics(); }

        PackageManager packageManager = getPackageManager();
        // The package's launch intent restarts the app from its entry activity.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);

        // This activity finishes 300 ms after the launch is requested, through a handler on the
        // main looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finish();
        }, 300);
    }

    @Override
    public void onBackPressed()
        { super.onBackPressed(); }

    @Override
    public void onConsentChanged()
        { relaunchApp(); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmp);

        ImageView headlineLogo = findViewById(R.id.headline_logo);
        ImageLoader.load(APICtrl.getDomainLogo(), headlineLogo);
    }

    @Override
    public void onDestroy()
    {
        IubendaCMP.unregisterChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        IubendaCMP.registerChangeListener(this);
    }

    @Override
    public void onResume()
    {
        // Both conditions must hold to ask for consent. An uninitialized CMP goes straight to
        // relaunchApp.
        if(IubendaCMP.isInitialized() && IubendaCMP.shouldGetConsent())
            { IubendaCMP.askConsent(this); }
        else
            { relaunchApp(); }

        super.onResume();
    }
}
