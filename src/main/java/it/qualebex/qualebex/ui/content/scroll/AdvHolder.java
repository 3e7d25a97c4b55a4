package it.qualebex.qualebex.ui.content.scroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * Row with an HTML ad in a WebView, as tall as the ad, among an article's rows. The ad is hidden
 * when its page holds no link, and its on-screen time is counted while it is the selected ad.
 */
public class AdvHolder extends ItemHolder
{
    public static int ADV_TYPE = ItemHolder.newType();

    public final Context context;
    public final WebView adView;
    public final AdWebViewCtrl webViewCtrl;

    @SuppressLint({"AddJavascriptInterface"})
    public AdvHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_advert);
        context = parent.getContext();
        adView = itemView.findViewById(R.id.advert_webview);
        webViewCtrl = new AdWebViewCtrl(adView, itemView.findViewById(R.id.progress));
        adView.addJavascriptInterface(new AdvertJSInterface(this), "__cn__web_app__");
    }

    public void bind(AdvItem item)
    {
        adView.setVisibility(View.VISIBLE);
        webViewCtrl.setAd(item.adResponse);
        webViewCtrl.loadAd();
        // The link check reads the page once it has had time to load.
        adView.postDelayed(new AdvHolderListener(this), 1000);
    }

    public void onSelect()
    {
        webViewCtrl.onFocus();
    }

    public void onUnselect()
    {
        webViewCtrl.onBlur();
    }

    /**
     * Reads the ad page's HTML; AdvLinkVisibilityCallback hides the ad when it has no link.
     */
    public static class AdvHolderListener implements Runnable
    {
        public final AdvHolder holder;

        public AdvHolderListener(AdvHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void run()
        {
            holder.adView.evaluateJavascript("document.documentElement.outerHTML", new AdvLinkVisibilityCallback(this));
        }
    }

    /**
     * The __cn__web_app__ bridge of the ad page: stores DMP data, shows DMP alerts and passes
     * context data on to the DMP web view.
     */
    public static class AdvertJSInterface
    {
        public final AdvHolder holder;

        public AdvertJSInterface(AdvHolder holder)
        {
            this.holder = holder;
        }

        @JavascriptInterface
        public void postMessage(String data)
        {
            QualeBexSession.getInstance(holder.context).saveDmp(data, holder.context);
        }

        @JavascriptInterface
        public void showAlert(String message)
        {
            Intent intent = new Intent(holder.context, DmpActivity.class);
            intent.putExtra(DMPJSInterface.ALERT_OBJECT_EXTRA, message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.context.startActivity(intent);
        }

        @JavascriptInterface
        public void context(String id, String data, String dataJson)
        {
            ((Activity) holder.context).runOnUiThread(new DmpDataRunnable(this, id, data));
        }
    }

    public static class AdvItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public final AdResponse adResponse;

        public AdvItem(AdResponse adResponse)
        {
            this.adResponse = adResponse;
        }

        public AdvItem(Parcel parcel)
        {
            adResponse = parcel.readParcelable(AdResponse.class.getClassLoader());
        }

        public AdResponse getAdResponse()
        {
            return adResponse;
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags) {dest.writeParcelable(adResponse, flags);}

        public static final Creator<AdvItem> CREATOR = new Creator<AdvItem>()
        {
            @Override public AdvItem createFromParcel(Parcel in) {return new AdvItem(in);}
            @Override public AdvItem[] newArray(int size) {return new AdvItem[size];}
        };
    }
}
