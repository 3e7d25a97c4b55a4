/*
 * Shows one ad in a WebView inside a block page and gives the page's script a bridge back into the
 * app. The ad comes from the "AD_KEY" argument set by getInstance and read in onCreate, or from an
 * "ADVERT" block passed to bind, which replaces it. onViewCreated builds the WebView controller
 * when bind has not already done so. onShow and onHide load or clear the ad, switch the toolbar
 * and flip the hidden flag, and the bridge's swipe-lock calls are ignored while that flag is set.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * Generic fragment to display an Ad
 */
public class AdvertFragment extends BlockFragment {
    public static final int DEFAULT_INDEX = 0;
    public AdResponse adResponse;
    public AdWebViewCtrl webViewCtrl;
    public WebView webView;
    /**
     * Starts true, so swipe-lock calls from the page are ignored until the first onShow.
     */
    public boolean hidden = true;

    /**
     * Stores the ad only under "AD_KEY" and sets no block data, so the base onViewCreated never
     * calls bind for this instance and onViewCreated here builds the controller instead.
     */
    public static AdvertFragment getInstance(AdResponse adResponse) {
        final AdvertFragment advertFragment = new AdvertFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("AD_KEY", adResponse);
        advertFragment.setArguments(arguments);
        return advertFragment;
    }

    @SuppressLint({"AddJavascriptInterface"})
    @Override
    public void bind(Block data) {

        if (this.getView()!= null) {
            this.webView = this.getView().findViewById(R.id.advert_webview);
            this.webViewCtrl = new AdWebViewCtrl(this.webView, (ProgressBar)this.getView().findViewById(R.id.progress));

            // Any other block type keeps the ad already read from the arguments.
            if (data != null && data.getType().equals("ADVERT")) {
                adResponse = data.getAdvertData();
            }


            // The page's script reaches the bridge methods through a global object with this name.
            this.webView.addJavascriptInterface(new AdvertJSInterface(), "__cn__web_app__");

            this.webViewCtrl.setAd(adResponse);

            // Preloaded ads load as soon as they are bound; the others wait for onShow.
            if (adResponse.needsPreload()) {
                this.webViewCtrl.loadAd();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_advert;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            if(getArguments().containsKey("AD_KEY")) {
                adResponse = getArguments().getParcelable("AD_KEY");
            }
        }

    }

    /**
     * Blurs and clears the ad, then gives the host back its toolbar, undoing onShow.
     */
    public void onHide() {
        hidden = true;
        this.webViewCtrl.onBlur();
        this.webViewCtrl.clear();

        if(getActivity() instanceof ToolbarActivity)
        {
            ToolbarActivity activity = (ToolbarActivity)getActivity();
            activity.setToolbarVisibility(true);
        }
    }

    public void onShow() {
        // With no ad, hidden stays true and the toolbar is left as it is.
        if(adResponse == null)
        {
            return;
        }

        if(!adResponse.needsPreload())
        {
            this.webViewCtrl.loadAd();
        }
        this.webViewCtrl.onFocus();
        hidden = false;

        // A locked ad turns off home paging at once: isLocked is true here, so
        // setHomeScrollEnabled receives false.
        if(adResponse.isLocked())
        {
            if(getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).setHomeScrollEnabled(!adResponse.isLocked());

            }
        }

        if(getActivity() instanceof ToolbarActivity)
        {
            ToolbarActivity activity = (ToolbarActivity)getActivity();
            activity.setToolbarVisibility(false);
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated may already have run bind and built the controller, so it is not
        // built a second time.
        if(this.webViewCtrl == null && this.getView()!=null) {
            this.webView = this.getView().findViewById(R.id.advert_webview);
            this.webViewCtrl = new AdWebViewCtrl(this.webView, (ProgressBar) this.getView().findViewById(R.id.progress));
            this.webViewCtrl.setAd(adResponse);
        }

        Button btn = (Button)view.findViewById(R.id.buttonUnlockScroll);
        adResponse.isLocked();
    }

    public class AdvertJSInterface
    {
        /** The fragment this interface belongs to, for the tasks it posts. */
        public final AdvertFragment fragment = AdvertFragment.this;

        @JavascriptInterface
        public void postMessage(String data)
        {
            Log.d("AdvertFragment", data);
            // The raw string from the page is handed to the session's saveDmp along with the
            // WebView's context.
            QualeBexSession.getInstance(getContext()).saveDmp(data, AdvertFragment.this.webView.getContext());
        }

        @JavascriptInterface
        public void showAlert(String message)
        {
            if(getContext() == null)
            {
                return;
            }
            Intent intent = new Intent(getContext(), DmpActivity.class);
            intent.putExtra(DMPJSInterface.ALERT_OBJECT_EXTRA, message);
            // FLAG_ACTIVITY_NEW_TASK lets the alert screen start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            if(getContext() != null)
            {
                getContext().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void setSwipeLock(boolean isLocked)
        {
            if(getContext() == null)
            {
                return;
            }

            // Only the ad that is on screen may lock or unlock paging.
            if(hidden)
            {
                return;
            }

            if(getContext() instanceof MainActivity)
            {
                MainActivity activity = (MainActivity)getContext();
                // The flag is inverted: locked true turns scrolling off, in whichever of the two
                // host types is present.
                activity.setHomeScrollEnabled(!isLocked);
            }

            if(getContext() instanceof ChannelActivity)
            {
                ChannelActivity activity = (ChannelActivity)getContext();
                activity.setScrollEnabled(!isLocked);
            }
        }

        @JavascriptInterface
        public boolean getSwipeLock()
        {
            // Outside MainActivity the page is told swiping is locked.
            MainActivity activity = getContext() instanceof MainActivity ? (MainActivity)getContext() : null;

            if(activity == null)
            {
                return true;
            }

            return !activity.getHomeScrollEnabled();
        }

        @JavascriptInterface
        public void context (String id,String data,String dataJson) {

            Log.d("DMPcontext", id);
            Log.d("DMPcontext", data);

            if(getActivity() != null){
                // Bridge methods are called off the UI thread, so the task is posted to it, and
                // only while the fragment has an activity.
                getActivity().runOnUiThread(new AdvertDmpTask(this, id, data));
            }

        }
    }
}
