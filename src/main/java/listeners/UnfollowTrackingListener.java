/*
 * Network response listener that records an analytics event with codes 7 and 24 and the model's
 * type name when an unfollow request succeeds; it reaches the analytics through the application
 * context cast to MainAppLauncher, and errors are ignored.
 */
package listeners;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.tags.TagsViewController;
import it.qualebex.network.rest.CoreResponseListener;

public final class UnfollowTrackingListener extends CoreResponseListener<String>
{
	public final TagsViewController controller;
	public final FeedModel model;
	
	public UnfollowTrackingListener(TagsViewController controller, FeedModel model)
	{
		this.controller = controller;
		this.model = model;
	}
	
	@Override
	public void onSuccess(String r)
	{
		((MainAppLauncher)controller.rootView.getContext().getApplicationContext()).getAnalytics().trackEvent(7, 24, model.getTypeName());
	}
	
	@Override
	public void onError(VolleyError error)
	{
	}
}
