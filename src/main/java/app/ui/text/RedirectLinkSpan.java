/*
 * Makes a URL span in a QualeBexDetailTextView clickable: a tap sends the span's URL to a redirect
 * controller, and drawing shows the text underlined in the link_blue colour.
 */
package app.ui.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.ui.views.QualeBexDetailTextView;

public final class RedirectLinkSpan extends ClickableSpan {
    public final QualeBexDetailTextView textView;
    public final LinkRedirectCtrl redirectCtrl;
    public final URLSpan urlSpan;

    public RedirectLinkSpan(QualeBexDetailTextView textView, LinkRedirectCtrl redirectCtrl, URLSpan urlSpan) {
        super();
        this.textView = textView;
        this.redirectCtrl = redirectCtrl;
        this.urlSpan = urlSpan;
    }

    @Override
    public final void onClick(View widget) {

        // With no controller the tap is ignored; the wrapped URLSpan's own onClick is never
        // called.
        if (this.redirectCtrl != null) {
            this.redirectCtrl.openLink(this.urlSpan.getURL());
        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // The colour is resolved from the text view's context on every draw, so it follows that
        // context's resources and theme.
        paint.setColor(ContextCompat.getColor(this.textView.getContext(), R.color.link_blue));
        paint.setUnderlineText(true);
    }
}
