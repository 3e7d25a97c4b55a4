/*
 * A single Runnable that performs one of two deferred jobs, chosen by kind. Kind 0 tells the ads
 * loader that an ad has finished preparing for the given media period. Any other kind opens the
 * keyboard on a comments fragment and appends a comment's text to its input. The target and
 * argument must have the types the chosen branch casts to, or a ClassCastException is thrown.
 */
package tasks;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

public final class RunnableTask implements Runnable
{
	public final Object target;
    public final int kind;
    public final Object argument;
    
    @Override
	public final void run()
	{
        Object targetObject = target;
        Object argumentObject = argument;
        switch(kind)
		{
            case 0:
				// Kind 0 expects an AdPrepareListener target and a MediaPeriodId argument; the ad
				// group and ad indices are taken from that period id.
				AdsMediaSource adsMediaSource = ((AdsMediaSource.AdPrepareListener)targetObject).this$0;
				MediaSource.MediaPeriodId mediaPeriodId = (MediaSource.MediaPeriodId)argumentObject;
				adsMediaSource.adsLoader.handlePrepareComplete(adsMediaSource, mediaPeriodId.adGroupIndex, mediaPeriodId.adIndexInAdGroup);
				return;
            // Every nonzero kind, for example 1 or 5, takes this branch.
            default:
				ScrollContentAndCommentsFragment fragment = (ScrollContentAndCommentsFragment)targetObject;
				int i = ScrollContentAndCommentsFragment.shouldDisableCommentBtn;
				// The keyboard is shown before the comment's content is appended to the input
				// field.
				fragment.showKeyboard(true);
				fragment.commentEditText.append(((Comment)argumentObject).getContent());
				return;
		}
    }
   
    public RunnableTask(int kind, Object target, Object argument)
	{
        super();
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
