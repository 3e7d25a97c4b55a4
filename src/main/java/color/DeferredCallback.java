/*
 * Runnable that delivers value to target later: kind 0 calls the font callback's
 * onFontRetrievalFailed, and any other kind calls the adapter's setAnimateItem; a target of the
 * wrong type for its kind throws ClassCastException.
 */
package color;

import androidx.core.content.res.ResourcesCompat;

import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsAdapter;

public final class DeferredCallback implements Runnable
{
	public final int value;
	public final Object target;
	public final int kind;

	public DeferredCallback(int value, int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public void run()
	{
		switch(kind) {
			case 0:
				((ResourcesCompat.FontCallback)target).onFontRetrievalFailed(value);
				break;
			default:
				((ScrollContentAndCommentsAdapter)target).setAnimateItem(value);
				break;
		}
	}
}
