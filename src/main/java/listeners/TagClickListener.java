package listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.content.details.Tag;
import it.qualebex.qualebex.ui.content.TextPresenter;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsActivity;

/**
 * The clickable part of a "read more about" tag in an article: searches the contents for the
 * tag's title. The text keeps the presenter's colour, without the link underline.
 */
public final class TagClickListener extends ClickableSpan {

    public final TextPresenter presenter;
    public final Tag tag;

    public TagClickListener(TextPresenter presenter, Tag tag) {
        this.presenter = presenter;
        this.tag = tag;
    }

    @Override
    public void onClick(@NonNull View widget) {
        SearchContentsActivity.start(tag.getTitle(), widget.getContext());
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setUnderlineText(false);
    }
}
