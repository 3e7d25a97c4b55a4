/*
 * Fills the tags section of a screen from a list of FeedModel items and sends follow actions to
 * FeedCtrl. bindToLayout finds the section's RecyclerView and creates its adapter once, keeping it
 * in the RecyclerView's tag so later binds reuse it. It then loads the items and caps the list's
 * height when there are more than three. toggleSubscription chooses follow or unfollow from the
 * item's current subscription state, and unbindToLayout drops the view references.
 */
package it.qualebex.qualebex.ui.content.tags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.List;

import listeners.FollowTrackingListener;
import listeners.UnfollowTrackingListener;
import listeners.ShowMoreClickListener;

public class TagsViewController {

    @Nullable
    public FeedCtrl feedCtrl;

    public TagsAdapter adapter;
    @Nullable
    public View progressView;

    @Nullable
    public List<FeedModel> tags;

    @Nullable
    public View rootView;

    public boolean flag;

    /**
     * When tags or rootView is null, only the arguments are stored. On the first bind feedCtrl
     * must be usable, since the new adapter reads its session's login state.
     */
    public void bindToLayout(@Nullable View rootView, @NonNull FeedCtrl feedCtrl, @Nullable List<FeedModel> tags) {
        this.rootView = rootView;
        this.feedCtrl = feedCtrl;
        this.tags = tags;
        if (tags != null && rootView != null) {
            View root = rootView.findViewById(R.id.view_tags);
            if (root == null) {
                root = this.rootView.findViewById(R.id.view_tags);
            }
            RecyclerView recyclerView = root.findViewById(R.id.tags_recycler);
            // The RecyclerView's tag caches the adapter, so the layout manager, adapter and
            // listener are set up only on the first bind of this view.
            if (recyclerView.getTag() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                adapter = new TagsAdapter(this.feedCtrl.getSession().isLoggedIn());
                adapter.setHasStableIds(true);
                adapter.setOnClickListener(new TagsAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(@NonNull FeedModel content) {
                    }

                    @Override
                    public void onFollow(@NonNull FeedModel content) {
                        // onFollow callbacks go through toggleSubscription; onTagClick does
                        // nothing here.
                        toggleSubscription(TagsViewController.this, content);
                    }
                });
                recyclerView.setAdapter(adapter);
                recyclerView.setTag(adapter);
            } else {
                adapter = (TagsAdapter) recyclerView.getTag();
            }

            progressView = root.findViewById(R.id.tags_progress);

            progressView.setVisibility(View.GONE);
            // Rows change only after the list reference is replaced and the whole adapter is
            // notified, since setItems alone does not notify.
            adapter.setItems(this.tags);
            adapter.notifyDataSetChanged();
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // This cast needs the RecyclerView's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) params;
            View showMoreContainer = root.findViewById(R.id.tags_show_more_btn_container);
            QualeBexTextView showMoreBtn = root.findViewById(R.id.tags_show_more_btn);
            // Example: five tags show the show-more control and limit the list to 185 dp converted
            // to pixels. Three or fewer hide the control and leave the height as it was.
            if (this.tags.size() > 3) {
                showMoreContainer.setVisibility(View.VISIBLE);
                rParams.height = DisplayUtil.dpToPx(185);
                recyclerView.setLayoutParams(params);
                showMoreContainer.setOnClickListener(new ShowMoreClickListener(this, rParams, recyclerView, showMoreBtn));
            } else {
                showMoreContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * feedCtrl and tags are kept, and the adapter stays in the RecyclerView's tag, so a later
     * bindToLayout on the same view gets it back.
     */
    public void unbindToLayout() {
        this.adapter = null;
        this.progressView = null;
        this.rootView = null;
    }

    public static void toggleSubscription(TagsViewController view, FeedModel content) {
        // An unsubscribed item calls onFollowSubscription and a subscribed one calls
        // onRemoveSubscription, both with the domain, the type name and the object's id and name.
        // feedCtrl must already have been set by bindToLayout.
        if (!content.isSubscribe()) {
            view.feedCtrl.onFollowSubscription(content.getDomain(), content.getTypeName(), content.getObject().getId(), content.getObject().getName(), new FollowTrackingListener(view, content));
        } else {
            view.feedCtrl.onRemoveSubscription(content.getDomain(), content.getTypeName(), content.getObject().getId(), content.getObject().getName(), new UnfollowTrackingListener(view, content));
        }
    }
}
