/*
 * Shows a single embed as its own page of a paginated article. WebContentPage carries the embed's
 * HTML and type, is parceled into the fragment's arguments by getFragment, and is read back in
 * onCreate. onCreateView then inflates the embed layout and hands the HTML to one of two
 * controllers, chosen by the type.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.WebContent;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.WebContentController;
import it.qualebex.qualebex.ui.content.WebPlayerContentController;

/**
 * Page with one embed of the body (social post, video, chart, podcast), shown as the scroll list's
 * embed row shows it.
 */
public class WebContentPageFragment extends PageFragment
{
    /**
     * Set in onCreate and read in onCreateView, which the fragment lifecycle calls after it, so it
     * is non-null there as long as the arguments hold a WebContentPage.
     */
    public WebContentPage webContentPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        webContentPage = (WebContentPage) getPageArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only SPOTIFY_TYPE goes to the player controller, which takes just the HTML; every other
        // type goes to WebContentController, which also gets the type.
        if (webContentPage.type == WebPlayerContentController.SPOTIFY_TYPE)
            new WebPlayerContentController(view).setWebView(webContentPage.html);
        else
            new WebContentController(view).load(webContentPage.html, webContentPage.type);
        return view;
    }

    @LayoutRes
    @Override
    public int getLayoutId()
    {
        return R.layout.item_content_web;
    }

    public static class WebContentPage extends Page
    {
        public final String html;
        public final int type;

        public WebContentPage(ContentActivity activity, WebContent webContent)
        {
            super(activity, "");
            html = webContent.getHtml();
            type = webContent.getType();
        }

        public WebContentPage(Parcel in)
        {
            // Reads in the order writeToParcel writes: the base Page fields, then html, then type;
            // changing one side without the other misreads every field after it.
            super(in);
            html = in.readString();
            type = in.readInt();
        }

        @Override
        public boolean haveText()
        {
            // The page carries only HTML and a type, never text of its own.
            return false;
        }

        @Override
        public PageFragment getFragment()
        {
            // Each call builds a new fragment whose arguments hold this page; its onCreate reads
            // the page back through getPageArgs.
            final WebContentPageFragment fragment = new WebContentPageFragment();
            fragment.setArguments(getArguments(this));
            return fragment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeString(html);
            dest.writeInt(type);
        }

        public static final Creator<WebContentPage> CREATOR = new Creator<WebContentPage>()
        {
            @Override public WebContentPage createFromParcel(Parcel in) {return new WebContentPage(in);}
            @Override public WebContentPage[] newArray(int size) {return new WebContentPage[size];}
        };
    }
}
