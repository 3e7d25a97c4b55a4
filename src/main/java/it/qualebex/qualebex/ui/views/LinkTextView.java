/*
 * Replaces the text's URLSpans with LinkTextSpans that send each tap to a LinkRedirectCtrl. The
 * view then makes those spans respond to touch.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import app.ui.text.LinkTextSpan;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;

/**
 * Text view whose links open through LinkRedirectCtrl.
 */
public class LinkTextView extends QualeBexTextView {

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each URLSpan is replaced by a LinkTextSpan over the same range.
     */
    public void setText(CharSequence text, LinkRedirectCtrl controller) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (URLSpan urlSpan : span.getSpans(0, span.length(), URLSpan.class)) {
            span.setSpan(new LinkTextSpan(this, controller, urlSpan), span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), span.getSpanFlags(urlSpan));
            span.removeSpan(urlSpan);
        }
        setText(span);
        // Without LinkMovementMethod, taps never reach the clickable spans.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
