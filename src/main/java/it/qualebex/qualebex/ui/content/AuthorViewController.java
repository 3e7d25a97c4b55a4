/*
 * Fills an article's author line from its ContentDetails: name, optional picture and a tap action.
 * A missing author or name hides the whole line. A magazine picture is preferred to the author's
 * own. Views are looked up once in the constructor, and bind can then be called again for each
 * content.
 */
package it.qualebex.qualebex.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.MultiClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Author line of an article head: picture and name. A user author opens the public profile when
 * tapped; a content without author hides the line.
 */
public class AuthorViewController
{
    public final View contentView;
    public final TextView nameView;
    public final ImageView imageView;

    public AuthorViewController(View rootView)
    {
        contentView = rootView.findViewById(R.id.author_container);
        nameView = contentView.findViewById(R.id.profile_name);
        imageView = contentView.findViewById(R.id.profile_image);
    }

    public void bind(ContentDetails details)
    {
        final Author author = details.getAuthor();
        // An empty name counts as no author.
        if (author == null || author.getName() == null || author.getName().isEmpty())
        {
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        nameView.setText(author.getName());
        // A non-null magazine URL wins even when empty; for example a magazine URL of "" with a
        // picture URL set hides the image instead of showing the picture.
        final String picture = author.getMagazineUrl() != null ? author.getMagazineUrl() : author.getPictureUrl();
        imageView.setVisibility(picture != null && !picture.isEmpty() ? View.VISIBLE : View.GONE);
        if (picture != null && !picture.isEmpty())
            ImageLoader.load(picture, imageView);
        // Without an id, null clears any listener left by an earlier bind, so the line is not
        // tappable.
        contentView.setOnClickListener(author.getId() != null && !author.getId().isEmpty() ? new MultiClickListener(2, this, author) : null);
    }
}
