package it.qualebex.qualebex.ui.content;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.text.LinkTextSpan;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.content.pages.PageFragment;
import it.qualebex.qualebex.ui.content.pages.RelatedsPageFragment;
import it.qualebex.qualebex.ui.content.scroll.TextHolder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The related contents of an article and the links in its text, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class ContentLinksTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
        // a signed-in reader, so that no request of the article depends on a guest token, which the splash screen gets first
        StandIn.signIn("1002");
    }

    static Intent nextStarted(ContentActivity content) throws InterruptedException {
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(content).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the link to url in the article's text, on its row as the list shows it. */
    static void tapLink(ContentActivity content, String url) throws Exception {
        RecyclerView list = ContentActivityTest.comments(content).commentsRecycler;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            if (!(list.findViewHolderForAdapterPosition(position) instanceof TextHolder))
                continue;
            TextView text = ((TextHolder) list.findViewHolderForAdapterPosition(position)).textView;
            for (LinkTextSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), LinkTextSpan.class))
                if (link.urlSpan.getURL().equals(url)) {
                    link.onClick(text);
                    return;
                }
        }
        throw new AssertionError("no link to " + url);
    }

    /** A link to a page of the own sites opens its content in the app: the page's header names it. */
    @Test
    public void aLinkToTheOwnSiteOpensItsContent() throws Exception {
        ContentActivity content = ContentActivityTest.open("101");
        tapLink(content, "https://www.veronasera.it/notizie/102.html");
        Intent next = nextStarted(content);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=102", next.getStringExtra(ContentActivity.URL_KEY));
    }

    /** The page of a paginated article whose text has the link "Leggi anche", once its view is made. */
    static View linkPage(ContentActivity content) {
        for (Fragment f : content.getSupportFragmentManager().getFragments())
            if (f instanceof PageFragment && f.getView() != null && ((PageFragment) f).getPageArgs().text.toString().contains("Leggi anche"))
                return f.getView();
        return null;
    }

    /** The same in a paginated article: the link in a page's text opens its content in the app. */
    @Test
    public void aLinkInAPageToTheOwnSiteOpensItsContent() throws Exception {
        ContentActivity content = ContentActivityTest.open("107");
        ContentActivityTest.turnTo(content, item -> item instanceof PageFragment.Page && ((PageFragment.Page) item).text.toString().contains("Leggi anche"));
        StandIn.await(() -> linkPage(content) != null);
        TextView text = linkPage(content).findViewById(R.id.text_content);
        StandIn.reach(text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent next = nextStarted(content);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=108", next.getStringExtra(ContentActivity.URL_KEY));
    }

    @Test
    public void aLinkToAnotherSiteOpensTheBrowser() throws Exception {
        ContentActivity content = ContentActivityTest.open("101");
        tapLink(content, "https://www.infomobilita.example/deviazioni");
        Intent next = nextStarted(content);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.infomobilita.example/deviazioni", next.getDataString());
    }

    static LinearLayout relateds(ContentActivity content) {
        for (Fragment f : content.getSupportFragmentManager().getFragments())
            if (f instanceof RelatedsPageFragment && f.getView() != null)
                return f.getView().findViewById(R.id.relateds_container);
        return null;
    }

    /** A paginated article's last text page lists its related contents, which open in the app. */
    @Test
    public void showsTheRelatedContents() throws Exception {
        ContentActivity content = ContentActivityTest.open("107");
        // The short body reads in full pages of text, not one page per line.
        assertEquals("Pagina 1 di 6", ((PageFragment.Page) content.adapter.items.get(0)).footerText);
        ContentActivityTest.turnTo(content, item -> item instanceof RelatedsPageFragment.RelatedsPage);
        StandIn.await(() -> relateds(content) != null && relateds(content).getChildCount() > 1);
        View row = null;
        for (int i = 0; i < relateds(content).getChildCount(); i++)
            if (((TextView) relateds(content).getChildAt(i).findViewById(R.id.search_content_title)).getText().toString().startsWith("Mercatini di Natale"))
                row = relateds(content).getChildAt(i);
        row.performClick();
        assertEquals("https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=102", nextStarted(content).getStringExtra(ContentActivity.URL_KEY));
    }
}
