/*
 * Turns content models into styled Android text for display. buildBody walks a ContentBody's items
 * in order, asks parseBodyItem for each item's Spannable, joins them with scaled HTML line breaks
 * and appends a tag block. While it does this it records where each WebContent item begins and
 * which ranges (evidence headings and the tag block) must be treated as one unit. Styling comes
 * from ParagraphStyle attributes read by applyStyle, and text size is multiplied by the user's
 * text scale, read once in the constructor. getAtomicLength and getBoyItemIndex read the state
 * left by the latest buildBody call, so buildBody must run first.
 */
package it.qualebex.qualebex.ui.content;

import app.util.CompatHelpers;
import listeners.TagClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.body.BlockQuote;
import it.qualebex.qualebex.core.models.content.body.BodyItem;
import it.qualebex.qualebex.core.models.content.body.BulletList;
import it.qualebex.qualebex.core.models.content.body.Heading;
import it.qualebex.qualebex.core.models.content.body.Paragraph;
import it.qualebex.qualebex.core.models.content.body.WebContent;
import it.qualebex.qualebex.core.models.content.details.Tag;
import it.qualebex.qualebex.ui.fontstyles.ParagraphStyle;
import it.qualebex.qualebex.ui.utils.span.CharacterImageSpan;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.network.uielements.VolleyUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TextPresenter{

    /**
     * Multiplier from the user's text size preference, fixed at construction. Body text and
     * headings scale by it, while titles, subtitles and tags use 1.
     */
    public final float textScale;
    public final Context context;
    /**
     * Ranges of the last built body that must not be split. The list is replaced on every
     * buildBody call and is null before the first one.
     */
    public ArrayList<AtomicInterval> atomicIntervals;
    /**
     * Body length at the moment each WebContent item was reached in the last buildBody, i.e. the
     * offset where anything for that item would start.
     */
    public HashMap<WebContent, Integer> webContentOffsets;
    /**
     * Width of the default display in pixels, used to stretch heading separator lines across the
     * screen.
     */
    public final int screenWidth;

    public TextPresenter(VolleyUi ui){
        this.context = ui.getContext();
        // Read once, so a later change of the preference only takes effect with a new presenter.
        textScale = new TextSizeCtrl(ui).getSelectedSize().value;

        //Get screen width
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Measured once at construction; a later change of display size does not update it.
        screenWidth = size.x;
    }

    /**
     * Titles and subtitles are styled at scale 1, so they ignore the user's text size.
     */
    public CharSequence buildTitle(String title){
        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(styleSpannable(toSpan(title), ParagraphStyle.ITEM_TITLE));
        return string;
    }

    public CharSequence buildTitle(ContentDetails detail){
        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(styleSpannable(toSpan(detail.getTitle()), ParagraphStyle.TITLE_1));
        return string;
    }

    public CharSequence parseSubtitle(String subtitle){
        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(styleSpannable(toSpan(subtitle), ParagraphStyle.ITEM_SUMMARY));
        return string;
    }

    //Moves an offset that falls inside an atomic interval to the interval start
    public int getAtomicLength(int from){
        // Only offsets strictly inside a range move. With an interval from 10 to 20, 15 becomes
        // 10, while 10 and 20 come back unchanged. The first matching interval wins.
        for(AtomicInterval atomic : atomicIntervals){
            if(from > atomic.start && from < atomic.end)
                return atomic.start;
        }

        return from;
    }

    public int getBoyItemIndex(WebContent webContent){
        // Items not recorded by the last buildBody fall back to offset 0.
        Integer index = webContentOffsets.get(webContent);
        return index != null ? index : 0;
    }

    public CharSequence buildBody(ContentBody contentBody){
        // Both collections are recreated here, so offsets from an earlier body are discarded.
        webContentOffsets = new HashMap<>();
        atomicIntervals = new ArrayList<>();

        SpannableStringBuilder body = new SpannableStringBuilder();

        ArrayList<BodyItem> items = contentBody.getItems();

        // A WebContent offset is recorded before the item's text is appended. Items for which
        // parseBodyItem returns null add neither text nor a separator.
        for(int i=0; i < items.size(); i++){
            BodyItem item = items.get(i);

            //mapping webContent position
            if(item instanceof WebContent)
                webContentOffsets.put((WebContent)item, body.length());

            Spannable itemSpannable = parseBodyItem(item);
            if(itemSpannable != null){
                int start = body.length();
                body.append(itemSpannable);
                // Only evidence headings are recorded, covering their whole block including its
                // separator lines.
                if((item instanceof Heading && ((Heading)item).isEvidence())){
                    atomicIntervals.add(new AtomicInterval(start, body.length()));
                }

                // No break follows the item at the last index. A heading is followed by one break
                // and other items by two, each at half size from sep.
                if(i != items.size() - 1)
                    body.append(sep(item instanceof Heading ? 1 : 2));
            }
        }

        //Tags
        List<Tag> allTags = contentBody.getDetails().getAllTags();
        // The tag block comes after a smaller double break and is registered as one atomic
        // interval, so offsets inside it move to its start.
        if(allTags.size() != 0){
            body.append(sep(2, 0.3F));
            int start = body.length();
            body.append(parseTags(allTags));
            atomicIntervals.add(new AtomicInterval(start, body.length()));
        }

        return body;
    }

    public Spannable parseDetail(String title, String subtitle){
        Spannable spTitle = toSpan(title);
        // Every occurrence of the title inside the subtitle is replaced by an HTML break before
        // parsing, so the repeated title shows as a line break.
        Spannable spSubtitle = toSpan(subtitle.replace(title, "<br/>"));

        spTitle = applyStyle(context, spTitle, textScale, ParagraphStyle.BODY_TITLE_2);
        spSubtitle = applyStyle(context, spSubtitle, textScale, ParagraphStyle.BODY);

        SpannableStringBuilder spStringBuilder = new SpannableStringBuilder();
        spStringBuilder.append(spTitle);
        spStringBuilder.append(spSubtitle);

        return spStringBuilder;
    }

    public Spannable parseParagraph(Spannable text){
        return applyStyle(context, text, textScale, ParagraphStyle.BODY);
    }

    public Spannable parseBodyItem(BodyItem bodyItem){
        // Paragraphs get the body style here. Each later branch overwrites this for its own type,
        // and an item matching no branch yields null.
        Spannable spannable = bodyItem instanceof Paragraph ? parseParagraph(toSpan(((Paragraph) bodyItem).getHtml())) : null;

        //#quote
        if(bodyItem instanceof BlockQuote){
            Spannable blockQuoteContent = toSpan(((BlockQuote) bodyItem).getHtml());
            int quoteColorResId = bodyItem.isToday() ? R.color.todayBlue : R.color.colorAccent;
            // The single character only holds the quote icon span.
            Spannable quote = toSpan("@");

            blockQuoteContent = applyStyle(context, blockQuoteContent, textScale, ParagraphStyle.BLOCKQUOTE_TEXT);
            Drawable img = ContextCompat.getDrawable(context, R.drawable.quote_yellow);
            if(img != null){
                DrawableCompat.setTint(img, ContextCompat.getColor(context, quoteColorResId));

                applySpan(quote, new CharacterImageSpan(img));
                // Indent width is the icon width plus 8 dp; for example, a 48 px icon at density 2
                // gives 48 + 16 = 64 px.
                int lineH = img.getIntrinsicWidth() + DisplayUtil.dpToPx(8);
                // The quote glyph's first line starts flush left, while its following lines and
                // every line of the content are pushed right by the same width, so the text sits
                // beside the icon.
                applySpan(quote, new LeadingMarginSpan.Standard(0, lineH));
                applySpan(blockQuoteContent, new LeadingMarginSpan.Standard(lineH));
            }

           // Two spaces separate the icon from the quote text.
           spannable = new SpannableStringBuilder(quote).append("  ").append(blockQuoteContent);
        }

        //#heading
        if(bodyItem instanceof Heading){
            Heading heading = ((Heading) bodyItem);

            //#evidence
            if(heading.isEvidence()){
                Spannable headingContent = toSpan(heading.getHtml());

                int colorResId = bodyItem.isToday() ? R.color.todayBlue: R.color.colorAccent;

                SpannableStringBuilder string = new SpannableStringBuilder();
                // Evidence block layout, in order: a small break, a full-width line, the label,
                // the play icon with the heading text, a larger break and a closing line.
                string.append(sep(1, 0.1F));
                string.append(createHeadingSeparator());
                string.append(sep(1, 0.3F));

                Spannable evidence = toSpan(context.getString(R.string.in_evidence) + "<br/>");
                // Index 2 excludes the style's own color so the fixed grey set next applies.
                evidence = styleSpannable(evidence, ParagraphStyle.SERVICE_TITLE, 2);
                applySpan(evidence, new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_600)));
                string.append(evidence);

                // The character holds the play icon span, tinted by whether the item is for today,
                // like the quote icon.
                Spannable imageContainer = toSpan("#");
                Drawable img = ContextCompat.getDrawable(context, R.drawable.play_circle);
                if(img != null)
                    DrawableCompat.setTint(img, ContextCompat.getColor(context, colorResId));

                applySpan(imageContainer, new CharacterImageSpan(img));
                string.append(imageContainer);
                string.append(" ");
                string.append(styleSpannable(headingContent, ParagraphStyle.BODY_H13456));
                string.append(sep(2, 0.4F));
                string.append(createHeadingSeparator());

                spannable = string;

            }else{
                spannable = toSpan(heading.getHtml());
                // Priority 2 gets the first title style; every other priority uses the second.
                ParagraphStyle style = heading.getPriority() == 2 ? ParagraphStyle.BODY_TITLE_1 : ParagraphStyle.BODY_TITLE_2;
                // The list is empty, so every attribute step below runs. This repeats applyStyle
                // with the user scale and adds the vertical margin from attribute 1.
                List<Integer> excluded = Arrays.asList(new Integer[]{});
                TypedArray array = context.obtainStyledAttributes(style.getStyle(context), R.styleable.QualeBexTextView);

                //custom font
                if(!excluded.contains(0)){
                    String fontPath = array.getString(0);
                    if(fontPath != null)
                        applySpan(spannable, new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), fontPath)));
                }

                //vertical margin
                if(!excluded.contains(1)){
                    float verticalMargin = array.getFloat(1, 0);
                    // The float is truncated to whole pixels before VerticalMarginSpan splits it
                    // between top and bottom.
                    applySpan(spannable, new VerticalMarginSpan((int)verticalMargin));
                }

                //textColor
                if(!excluded.contains(2)){
                    int textColor = array.getColor(2, ContextCompat.getColor(context, R.color.itemTextColor));
                    applySpan(spannable, new ForegroundColorSpan(textColor));
                }

                //textSize
                if(!excluded.contains(4)){
                    int textSize = array.getDimensionPixelSize(4, -1);
                    if(textSize != -1)
                        applySpan(spannable, new AbsoluteSizeSpan((int)(textSize * textScale)));
                }else if(textScale != 1.F){
                    applySpan(spannable, new RelativeSizeSpan(textScale));
                }

                //textAllCaps
                if(!excluded.contains(3)){
                    boolean upperCase = array.getBoolean(3, false);
                    if(upperCase)
                        spannable = toUpperCase(spannable);
                }

                array.recycle();
            }
        }

        //#bullet list
        if(bodyItem instanceof BulletList){
            BulletList bulletList = (BulletList) bodyItem;
            ArrayList<String> rows = bulletList.getRows();
            boolean isNumbered = bulletList.isNumbered;

            SpannableStringBuilder blist = new SpannableStringBuilder();
            // Hanging indent: the bullet and its spaces start at 0 px, and wrapped lines start 16
            // dp in, aligned with the row text.
            int indentPx = DisplayUtil.dpToPx(16);
            for(String row : rows){
                Spannable rowString = parseParagraph(toSpan(row));

                // Numbered rows get no marker here; only their own HTML is shown.
                if(!isNumbered){
                    Spannable bulletBuilder = parseParagraph(toSpan("\u2022  "));
                    applySpan(bulletBuilder, new LeadingMarginSpan.Standard(0, indentPx));
                    blist.append(bulletBuilder);
                    applySpan(rowString, new LeadingMarginSpan.Standard(indentPx));
                }

                blist.append(rowString);
                // Each row, including the last, ends with one half-size break.
                blist.append(sep(1));
            }

            spannable = blist;
        }

        return spannable;
    }

    public final Spannable createHeadingSeparator(){
        Spannable spannable = toSpan("@");
        Drawable headingSeparator = ContextCompat.getDrawable(context, R.drawable.heading_separator);
        if(headingSeparator != null){
            // Full screen width and 1 dp high; ImageSpan draws the drawable at these bounds.
            headingSeparator.setBounds(0, 0, screenWidth, DisplayUtil.dpToPx(1));
        }
        // Alignment 1 is baseline alignment for the line image.
        applySpan(spannable, new ImageSpan(headingSeparator, 1));
        return spannable;
    }

    public Spannable parseTags(List<Tag> tags){
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(styleSpannable(toSpan(context.getString(R.string.read_more_about)), ParagraphStyle.SERVICE_TITLE));
        span.append(sep(2));

        for(int i=0; i < tags.size(); i++){
            if(i != 0)
                span.append(sep(2));

            Tag tag = tags.get(i);
            String title = tag.getTitle();

            // Titles of one or two characters are left as they are. Longer ones get their first
            // letter upper-cased, so "sport" becomes "Sport".
            if(title.length() > 2)
                title = title.substring(0, 1).toUpperCase() + title.substring(1);

            // Excludes 3 and 2 keep the tag's case and drop the style color in favour of the blue
            // set next.
            Spannable tagSpan = applyStyle(context, toSpan(title + " "), 1.f, ParagraphStyle.SERVICE_TITLE, 3, 2);
            applySpan(tagSpan, new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_blue)));
            // The click span also covers the trailing space, so tapping just after a tag still
            // triggers it.
            tagSpan.setSpan(new TagClickListener(this, tag), 0, tagSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(tagSpan);
        }

        return span;
    }

    /**
     * Scale 1 leaves absolute sizes as the style defines them; the static setTypography does the
     * same without an instance.
     */
    public final Spannable styleSpannable(Spannable source, ParagraphStyle style, Integer... excludes){
        return applyStyle(context, source, 1.F, style, excludes);
    }

    public static Spannable setTypography(Context context, Spannable source, ParagraphStyle style, Integer... excludes){
        return applyStyle(context, source, 1.F, style, excludes);
    }

    /**
     * Attribute indices follow R.styleable.QualeBexTextView: 0 font path, 2 color, 3 all caps, 4
     * size. Spans are added to source itself; only the upper-case step returns a new object.
     */
    public static Spannable applyStyle(Context context, Spannable source, float scale, ParagraphStyle style, Integer... excludes){
        // Each index in excludes skips the matching attribute step below.
        List<Integer> excluded = Arrays.asList(excludes);
        TypedArray array = context.obtainStyledAttributes(style.getStyle(context), R.styleable.QualeBexTextView);

        //custom font
        if(!excluded.contains(0)){
            String fontPath = array.getString(0);
            if(fontPath != null)
                applySpan(source, new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), fontPath)));
        }

        //textColor
        if(!excluded.contains(2)){
            int textColor = array.getColor(2, ContextCompat.getColor(context, R.color.itemTextColor));
            applySpan(source, new ForegroundColorSpan(textColor));
        }

        //textSize
        if(!excluded.contains(4)){
            // The style's pixel size is multiplied by scale, so 40 px at 1.2 gives 48 px. With no
            // size attribute nothing is applied and scale is ignored. When index 4 is excluded, a
            // relative span of scale is used instead, but only if scale is not 1.
            int textSize = array.getDimensionPixelSize(4, -1);
            if(textSize != -1)
                applySpan(source, new AbsoluteSizeSpan((int)(textSize * scale)));
        }else if(scale != 1.F){
            applySpan(source, new RelativeSizeSpan(scale));
        }

        //textAllCaps
        if(!excluded.contains(3)){
            boolean upperCase = array.getBoolean(3, false);
            if(upperCase)
                source = toUpperCase(source);
        }

        // The typed array must be recycled after the last read.
        array.recycle();

        return source;
    }

    public static Spannable toUpperCase(Spannable source){
        // Spans are collected before upper-casing so they can be put back at the same start and
        // end offsets on the new string.
        Object[] spans = source.getSpans(0, source.length(), Object.class);
        SpannableString sp = new SpannableString(source.toString().toUpperCase());
        for(Object span : spans){
            sp.setSpan(span, source.getSpanStart(span), source.getSpanEnd(span), 0);
        }

        return sp;
    }

    public static void applySpan(Spannable spannable, Object span){
        // The span covers the whole current text. Exclusive flags stop it from growing over text
        // appended right after it.
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public Spannable sep(int breaks){
        // Default break height is half the normal size.
        return sep(breaks, .5F);
    }

    /**
     * Each break is one HTML br, and the relative size span shrinks the resulting line height; for
     * example, sep(2, 0.3F) gives two breaks at 30 percent size.
     */
    public Spannable sep(int breaks, float scale){
        StringBuilder string = new StringBuilder();
        for(int i=0; i < breaks; i++){
            string.append("<br/>");
        }

        Spannable sp = toSpan(string.toString());
        sp.setSpan(new RelativeSizeSpan(scale), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public Spannable toSpan(String html){
        Spanned spanned;
        // SDK 24 and above go through CompatHelpers.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = CompatHelpers.fromHtml(html);
        } else {
            spanned = Html.fromHtml(html);
        }

        // The result is copied into a SpannableString so callers can add spans to it.
        return new SpannableString(spanned);
    }

    /**
     * Adds extra line height by widening the font metrics of each line the span covers.
     */
    public static class VerticalMarginSpan implements LineHeightSpan{

        public final int margin;

        public VerticalMarginSpan(int margin){
            this.margin = margin;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm){
            // Ascent is negative, so subtracting moves the top up. Each side gets half: margin 20
            // adds 10 above and 10 below, and integer division drops the odd pixel of 21.
            fm.ascent -= margin/2;
            fm.descent += margin/2;
        }
    }

    /**
     * Range of body offsets, from start to end, that getAtomicLength keeps whole.
     */
    public static class AtomicInterval{

        public final int start;
        public final int end;

        public AtomicInterval(int start, int end){
            this.start = start;
            this.end = end;
        }
    }
}
