/*
 * Toggles a tag list between a collapsed 185 dp height and its wrap-content height, with
 * controller.flag as the shared state. When flag is true, the list collapses with a 1 dp bottom
 * margin and the label shows show_more. Otherwise it expands with a 16 dp margin and shows
 * show_minus.
 */
package listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.content.tags.TagsViewController;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;

public final class ShowMoreClickListener implements View.OnClickListener
{
	public final TagsViewController controller;
	public final FrameLayout.LayoutParams params;
	public final RecyclerView list;
	public final QualeBexTextView label;
	
	public ShowMoreClickListener(TagsViewController controller, FrameLayout.LayoutParams params, RecyclerView list, QualeBexTextView label)
	{
		this.label = label;
		this.controller = controller;
		this.params = params;
		this.list = list;
	}
	
	@Override
	public void onClick(View v)
	{
		int minHeight = controller.flag ? DisplayUtil.dpToPx(185) : ViewGroup.LayoutParams.WRAP_CONTENT;
		int radius = controller.flag ? DisplayUtil.dpToPx(1) : DisplayUtil.dpToPx(16);
		params.height = minHeight;
		params.bottomMargin = radius;
		// Setting the params again applies the changed height and margin.
		list.setLayoutParams(params);
		String moreText = v.getContext().getString(controller.flag ? R.string.show_more : R.string.show_minus);
		label.setText(moreText);
		// The flag flips last so that every read above sees the same value.
		controller.flag = !controller.flag;
	}
}
