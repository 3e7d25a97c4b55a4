/*
 * Adapts one stored object to three unrelated callback interfaces, casting it differently for
 * each. As a Jsoup NodeVisitor it hands every Element reached on entry to a Consumer. As an
 * activity-result callback it applies a block result to a ScrollContentAndCommentsFragment's
 * comments. As a measure listener it copies a measured height into an AppCompatImageView's layout
 * params. Each instance must be built with the object its intended callback casts to.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.ui.utils.MeasureView;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class FragmentCallbackAdapter implements ActivityResultCallback, MeasureView.OnMeasureListener, NodeVisitor
{
    public final Object target;

    public FragmentCallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public final void head(Node node, int i)
    {
        Consumer consumer = (Consumer) this.target;
        // Text and other nodes that are not elements are skipped.
        if (node instanceof Element)
            consumer.accept((Element) node);
    }

    @Override
    public final void onActivityResult(Object obj)
    {
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = (ScrollContentAndCommentsFragment) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK, so a cancelled result changes nothing.
        if (activityResult.getResultCode() == -1)
        {
            Intent data = activityResult.getData();
            if (data != null)
            {
                // A missing extra counts as false, so the adapter is told not to block.
                boolean blockUser = data.getBooleanExtra("BLOCK_USER_REQUEST", false);
                String stringExtra = data.getStringExtra("comment-author-id");
                // The author id is kept on the fragment as well as passed to the adapter.
                scrollContentAndCommentsFragment.commentAuthorId = stringExtra;
                scrollContentAndCommentsFragment.adapter.onBlockComment(stringExtra, blockUser);
            }
        }
    }

    @Override
    public final void onMeasure(int i, int height)
    {
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.target;
        // Only the params object is changed here; this method makes no layout request.
        appCompatImageView.getLayoutParams().height = height;
    }

    @Override
    public final void tail(Node node, int i)
    {
        NodeVisitor.super.tail(node, i);
    }
}
