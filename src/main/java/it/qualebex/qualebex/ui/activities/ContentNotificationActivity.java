/*
 * Shows a content item named in the intent, with its title and a read link, and asks CommentsCtrl
 * for that item's comment options. start writes the intent extras. onCreate reads the toolbar
 * title, content title and ContentId back, builds a base URL from the ContentId's URL, and passes
 * the result to a CommentsOpenResponse that receives this activity. showProgress is the public
 * hook for toggling the loading views together.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.listeners.MultiActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreActivity;

public class ContentNotificationActivity extends CoreActivity
{
    public static final int DEFAULT_VALUE = 0;
    public CommentsCtrl commentsCtrl;
    public ProgressBar progressBar;
    public View progressContainer;
    public QualeBexAnalytics analytics;

    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_notification);
        commentsCtrl = new CommentsCtrl(this);
        CNToolbar toolbar = CNToolbar.build(this);
        analytics = QualeBexAnalytics.getInstance(this);

        intent = getIntent();

        // The toolbar title arrives as a string resource id stored as an int extra.
        // R.string.response is used when that extra is absent.
        if (toolbar != null)
            toolbar.showBack().setTitle(intent.getIntExtra("KEY_TITLE", R.string.response), CNToolbar.GRAVITY_CENTER);

        String title = intent.getStringExtra("KEY_CONTENT_TITLE");
        TextView textView = findViewById(R.id.title);
        textView.setText(title);

        TextView read = findViewById(R.id.read);
        String htmlstring = "<a href='http://www.google.com'>(leggi articolo)</<a>";
        read.setText(Html.fromHtml(htmlstring));

        progressContainer = findViewById(R.id.progress_container);
        progressBar = findViewById(R.id.progress);

        ContentId id = intent.getParcelableExtra("KEY_CONTENT_ID");
        // Taps on the read text are handled by this listener, which receives the content id.
        read.setOnClickListener(new MultiActionClickListener(2, this, id));

        ContentId contentId = intent.getParcelableExtra("KEY_CONTENT_ID");
        // The ContentId extra must be present, because its id and URL are read without a null
        // check.
        String objectId = contentId.getId();
        // The options request goes to the base URL derived from the content URL and is keyed by
        // the object id.
        String baseUrl = ContentCtrl.getContentBaseUrl(contentId.getUrl());
        commentsCtrl.getOptions(baseUrl, objectId, new CommentsOpenResponse(this));
    }

    public static void start(Context context, String contentTitle, ContentId contentId, String commentId, @StringRes int title, String articleLink) {
        Intent notificationIntent = new Intent(context, ContentNotificationActivity.class);
        notificationIntent.putExtra("KEY_CONTENT_TITLE", contentTitle);
        notificationIntent.putExtra("KEY_CONTENT_ID", contentId);
        notificationIntent.putExtra("KEY_COMMENT_ID", commentId);
        // Stored as an int, matching the getIntExtra read in onCreate. A mismatched type would
        // fall back to the default title.
        notificationIntent.putExtra("KEY_TITLE", title);
        notificationIntent.putExtra("KEY_ARTICLE_LINK", articleLink);
        context.startActivity(notificationIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only at creation, so each return to this screen is
        // counted.
        analytics.trackScreen(this, "Notification thread");
    }

    /**
     * The container and the spinner are toggled together, so neither is left showing alone.
     */
    public void showProgress(boolean isShowing) {
        progressContainer.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }
}
