/*
 * Splits a content's body into the ordered list of pages that the content screen swipes through.
 * PageBuilder cuts the body text into text pages and media pages. buildPages then adds a
 * related-contents page and a footer, inserts web content pages after the text they follow, puts a
 * head page in front, and labels each page with its number. textPresenter is created in buildPages
 * and used by PageBuilder, so pages must be built through buildPages.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.body.BodyItem;
import it.qualebex.qualebex.core.models.content.body.Gallery;
import it.qualebex.qualebex.core.models.content.body.Image;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.body.WebContent;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.TextPresenter;

import java.util.ArrayList;
import java.util.List;

public class PagesPresenter
{
    public final ContentActivity activity;
    public final ContentBody body;
    public TextPresenter textPresenter;

    public PagesPresenter(final ContentActivity activity, final ContentBody body)
    {
        this.activity = activity;
        this.body = body;
    }

    /**
     * headerSize is added to the page total shown in each footer label; maxFooterFreeSpace is the
     * value the last page's c must reach for it to take the footer.
     */
    public List<PageFragment.Page> buildPages(final int headerSize, final int maxFooterFreeSpace)
    {
        // Step 0: Build Pages adapted from Title-Lead-Text
        textPresenter = new TextPresenter(activity);
        final CharSequence fullBody = textPresenter.buildBody(body);
        final ArrayList<BodyItem> multimediaItems = body.getMultimediaItems();
        // The first pass makes media pages with no leading text page. When there are media items
        // and text was left after them (pageCount counts those trailing text pages), the build is
        // redone with one text page before the media.
        PageBuilder pageBuilder = new PageBuilder(fullBody, multimediaItems, 0);
        if (multimediaItems.size() != 0 && pageBuilder.pageCount != 0)
        {
            // Text concat multimedia items with adaptive page split
            pageBuilder = new PageBuilder(fullBody, multimediaItems, 1);
        }
        final ArrayList<PageFragment.Page> pages = new ArrayList<>(pageBuilder.pages);

        // Step 1: Related Page construction
        final ContentDetails contentDetails = body.getDetails();
        if (contentDetails.haveRelateds() == true)
        {
            // When the last page holds only text, its text is reused for the related page, which
            // keeps the prefix it can fit. The rest goes to a new text page only if it has visible
            // characters.
            PageFragment.Page lastPage = pages.size() != 0 ? pages.get(pages.size() - 1) : null;
            if (lastPage != null && lastPage.isOnlyText() == true)
            {
                // Text concat Related with adaptive page split
                pages.remove(pages.size() - 1);
                final CharSequence textSource = lastPage.text;
                PageFragment.Page relatedsPage = new RelatedsPageFragment.RelatedsPage(activity, textSource, contentDetails);
                pages.add(relatedsPage);
                // Example: with 900 characters of text where the related page keeps 300,
                // characters 300 to 900 go to the next page.
                final CharSequence textEnd = textSource.subSequence(relatedsPage.text.length(), textSource.length());
                if (TextUtils.isGraphic(textEnd))
                {
                    relatedsPage = new PageFragment.Page(activity, textEnd);
                    pages.add(relatedsPage);
                }
            }
            else
            {
                pages.add(new RelatedsPageFragment.RelatedsPage(activity, "", contentDetails));
            }
        }

        // Step 2: Footer construction
        final PageFragment.Page lastPage = pages.size() != 0 ? pages.get(pages.size() - 1) : null;
        if (lastPage != null && lastPage.c >= maxFooterFreeSpace)
        {
            // the footer fits on the last page
            lastPage.setFooterView(contentDetails);
        }
        else
        {
            // otherwise create a new page holding only the footer view
            final PageFragment.Page footerPage = new PageFragment.Page(activity, "");
            footerPage.setFooterView(contentDetails);
            pages.add(footerPage);
        }

        // Step 3: adding web content applets
        final List<WebContent> webContentItems = body.getWebContents();
        final ArrayList<PageFragment.Page> pagesWithApplets = new ArrayList<>(pages);
        int contentSize = 0;
        // contentSize is the text length up to and including the current page, so a web content
        // lands after the first page whose text reaches its body index.
        for (final PageFragment.Page page : pages)
        {
            contentSize += page.text.length();

            final List<WebContent> removedWebContentItems = new ArrayList<>();
            // Walking backwards while inserting at the same index keeps the items in list order.
            // With A and B both due after page p, B goes in first, then A lands before it, giving
            // p, A, B.
            for (int i = webContentItems.size(); --i >= 0;)
            {
                final WebContent webContent = webContentItems.get(i);
                if (textPresenter.getBoyItemIndex(webContent) <= contentSize)
                {
                    // The index is looked up in pagesWithApplets, which already holds earlier
                    // inserts, so the web page directly follows its page.
                    final int webContentPageIndex = pagesWithApplets.indexOf(page) + 1;
                    final WebContentPageFragment.WebContentPage webContentPage = new WebContentPageFragment.WebContentPage(activity, webContent);
                    pagesWithApplets.add(webContentPageIndex, webContentPage);
                    removedWebContentItems.add(webContent);
                }
            }

            // Placed items are removed so each web content is inserted only once; removeAll runs
            // on the list returned by getWebContents.
            webContentItems.removeAll(removedWebContentItems);
        }

        // Step 4: adding head page
        pagesWithApplets.add(0, new HeadPageFragment.HeadPage(activity, body.getDetails()));

        // Step 5: Footer page count update
        final int pagesSize = pagesWithApplets.size();
        // Runs after the head page is added, so the head is page 1. Example: 6 pages with
        // headerSize 2 give the third page $1 = 3 and $2 = 8 in the page_n_of_n string.
        for (int i = 0; i < pagesSize; ++i)
        {
            final PageFragment.Page p = pagesWithApplets.get(i);
            final String text = activity.getString(R.string.page_n_of_n);
            p.setFooterText(text.replace("$1", Integer.toString(i + 1)).replace("$2", Integer.toString(pagesSize + headerSize)));
        }

        Log.d("PAGES ", "count " + pagesSize);

        return pagesWithApplets;
    }

    /**
     * Cuts text into pages: each page is created on the remaining text and keeps the prefix it
     * fits, and appendPage hands what is left to the next page.
     */
    public final class PageBuilder
    {
        public final ArrayList<PageFragment.Page> pages;
        public int pageCount, textOffset;

        /**
         * concatCount is the number of text pages made before the media pages; pageCount counts
         * only the text pages made after them.
         */
        public PageBuilder(final CharSequence fullBody, final ArrayList<BodyItem> multimediaItems, final int concatCount)
        {
            // TITLE-LEAD-TEXT construction from textBuild
            // appending an empty spannable to the body.
            CharSequence pageSource = TextUtils.concat(fullBody, new SpannableString(""));
            pages = new ArrayList<>();
            textOffset = 0;

            // step 1: producing text paging
            for (int i = 0; i < concatCount; ++i)
            {
                final PageFragment.Page page = new PageFragment.Page(activity, pageSource);
                pageSource = appendPage(pageSource, page);
            }

            // step 2: producing media items paging
            for (final BodyItem multimediaItem : multimediaItems)
            {
                PageFragment.Page page;
                // Items that are neither Gallery nor Video are cast to Image, so any other type
                // throws ClassCastException.
                if (multimediaItem instanceof Gallery)
                {
                    page = new GalleryPageFragment.GalleryPage(activity, pageSource, ((Gallery) multimediaItem).toContentGallery());
                }
                else
                if (multimediaItem instanceof Video)
                {
                    page = new VideoPageFragment.VideoPage(activity, pageSource, (Video) multimediaItem);
                }
                else
                {
                    page = new ImagePageFragment.ImagePage(activity, pageSource, (Image) multimediaItem);
                }
                pageSource = appendPage(pageSource, page);
            }

            // step 3: producing final paging if needed
            if (TextUtils.isGraphic(pageSource) == true)
            {
                do
                {
                    final PageFragment.Page page = new PageFragment.Page(activity, pageSource);
                    pageSource = appendPage(pageSource, page);
                    ++pageCount;
                }
                while (TextUtils.isGraphic(pageSource) == true);
            }
        }

        /**
         * Returns the text left for the next page. When the page kept only a prefix,
         * cleanFromAtomicText runs from textOffset + 1, and the offset and remainder then use the
         * page's text length after that call. Example: 1000 characters with 400 kept give an
         * offset of 400 and 600 characters left. A page that took everything gets back an empty
         * string.
         */
        public final CharSequence appendPage(final CharSequence pageSource, final PageFragment.Page page)
        {
            pages.add(page);
            if (page.text.length() != pageSource.length())
            {
                final int start = textOffset + 1;
                page.cleanFromAtomicText(start, textPresenter);
                textOffset += page.text.length();
                return pageSource.subSequence(page.text.length(), pageSource.length());
            }
            return "";
        }
    }
}
