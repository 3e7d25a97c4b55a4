package it.qualebex.qualebex.ui.content.scroll;

import android.view.View;
import android.view.ViewGroup;

import it.qualebex.network.uielements.CoreActivity;

/**
 * Base of the screens that show an article as one scrolling list with its comments. The primary
 * view is the list's container: while comments are selected it takes the toolbar's room too.
 */
public class ScrollContentActivity extends CoreActivity
{
    public View primaryView;
    public int primaryTopMargin = -1;

    public void updatePrimaryViewLayoutParams(int count)
    {
        if (primaryView == null)
            return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) primaryView.getLayoutParams();
        if (primaryTopMargin < 0)
            primaryTopMargin = params.topMargin;
        params.topMargin = count > 0 ? 0 : primaryTopMargin;
        primaryView.setLayoutParams(params);
    }
}
