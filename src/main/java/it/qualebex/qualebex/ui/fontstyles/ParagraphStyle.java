/*
 * Maps each named text style to up to three style resources, one per screen-width bucket, and
 * returns the one for the current device. The bucket is measured on the first getStyle call and
 * kept in a static field shared by every constant. Later calls skip the display lookup, even if
 * the window size has changed.
 */
package it.qualebex.qualebex.ui.fontstyles;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.StyleRes;

import it.qualebex.qualebex.R;

/**
 * StyledTextView picks a constant by its position in values(), so inserting or reordering
 * constants changes which style an XML value selects.
 */
public enum ParagraphStyle {
    LARGE_TITLE(R.style.LargeTitle_Small, R.style.LargeTitle_Medium, R.style.LargeTitle_Large),
    TITLE_1(R.style.Title1_Small, R.style.Title1_Medium, R.style.Title1_Large),
    TITLE_2(R.style.Title2_Small, R.style.Title2_Medium, R.style.Title2_Large),
    SUMMARY(R.style.Summary),
    BODY(R.style.Body),
    BODY_TITLE_1(R.style.BodyTitle1),
    BODY_TITLE_2(R.style.BodyTitle2),
    CAPTION(R.style.Caption),
    SUBHEAD(R.style.Subhead),
    FOOTNOTE(R.style.Footnote),
    CALLOUT(R.style.Callout),
    HEADLINE(R.style.Headline),
    ITEM_TITLE(R.style.ItemTitle_Small, R.style.ItemTitle_Medium, R.style.ItemTitle_Large),
    SUBTITLE(R.style.Subtitle),
    HEADLINE_LARGE(R.style.HeadlineLarge_Small, R.style.HeadlineLarge_Medium, R.style.HeadlineLarge_Large),
    HEADLINE_SMALL(R.style.HeadlineSmall_Small, R.style.HeadlineSmall_Medium, R.style.HeadlineSmall_Large),
    SECTION_TITLE(R.style.SectionTitle),
    SERVICE_TITLE(R.style.ServiceTitle),
    ITEM_SUMMARY(R.style.ItemSummary_Small, R.style.ItemSummary_Medium, R.style.ItemSummary_Large),
    AUTHOR_BYLINE(R.style.AuthorByline),
    TIMESTAMP(R.style.Timestamp),
    BLOCKQUOTE_TEXT(R.style.BlockquoteText),
    BODY_H13456(R.style.BodyH13456),
    HILIGHTED(R.style.Hilighted),
    HEADLINE_SMALL_SERIF(R.style.HeadlineSmallSerif_Small, R.style.HeadlineSmallSerif_Medium, R.style.HeadlineSmallSerif_Large),
    SERVICE_TITLE_SMALL(R.style.ServiceTitleSmall);

    public static final int SCREEN_SMALL = 1;
    public static final int SCREEN_MEDIUM = 2;
    public static final int SCREEN_LARGE = 3;
    public static Integer cachedScreenType = null;
    @StyleRes
    private final int small;
    @StyleRes
    private final int medium;
    @StyleRes
    private final int large;

    /**
     * Constants given a single style use it for all three widths.
     */
    ParagraphStyle(@StyleRes int small) {
        this.small = small;
        this.large = small;
        this.medium = small;
    }

    ParagraphStyle(@StyleRes int small, @StyleRes int medium, @StyleRes int large) {
        this.small = small;
        this.large = large;
        this.medium = medium;
    }

    public static int readScreenType(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        // Width is converted from pixels to dp. For example, 1080 px at density 3.0 gives 360 dp,
        // which is over 340 but not over 430, so the screen counts as medium.
        float dp = (float) size.x / context.getResources().getDisplayMetrics().density;
        if (dp <= 340) {
            return SCREEN_SMALL;
        } else if (dp <= 430) {
            return SCREEN_MEDIUM;
        } else {
            return SCREEN_LARGE;
        }
    }

    @StyleRes
    public int getStyle(Context context) {
        if (cachedScreenType == null)
            cachedScreenType = readScreenType(context);

        // Any value other than small or medium falls to the large style, including a
        // cachedScreenType that was changed from outside.
        switch (cachedScreenType) {
            case SCREEN_SMALL:
                return small;
            case SCREEN_MEDIUM:
                return medium;
            default:
                return large;
        }
    }
}
