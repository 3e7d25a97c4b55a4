/*
 * Makes a URL span in a LinkTextView clickable: a tap sends the span's URL to a redirect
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
import it.qualebex.qualebex.ui.views.LinkTextView;

public final class LinkTextSpan extends ClickableSpan {
    public final LinkTextView linkTextView;
    public final LinkRedirectCtrl redirectCtrl;
    public final URLSpan urlSpan;

    public LinkTextSpan(LinkTextView linkTextView, LinkRedirectCtrl redirectCtrl, URLSpan urlSpan) {
        super();
        this.linkTextView = linkTextView;
        this.redirectCtrl = redirectCtrl;
        this.urlSpan = urlSpan;
    }

    @Override
    public final void onClick(View widget) {

        // With no controller the tap is ignored, and the default URLSpan handling does not run
        // either, because this span replaces it.
        if (this.redirectCtrl != null) {
            this.redirectCtrl.openLink(this.urlSpan.getURL());
        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // The colour is resolved from the view's context on every draw, so it follows that
        // context's resources and theme.
        paint.setColor(ContextCompat.getColor(this.linkTextView.getContext(), R.color.link_blue));
        paint.setUnderlineText(true);
    }
}
