/*
 * Wraps an optional TransformationMethod so that displayed text first goes through the wrapped
 * transformation and then through EmojiCompat, once emoji data has loaded. Focus changes are only
 * forwarded to the wrapped method.
 */
package app.emoji.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

@RequiresApi(19)
@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY})
public final class EmojiTransformationMethod implements TransformationMethod
{
    // May be null, in which case the source goes straight to emoji processing.
    @Nullable
    public final TransformationMethod transformationMethod;
    
    public EmojiTransformationMethod(@Nullable TransformationMethod transformationMethod)
    {
        super();
        this.transformationMethod = transformationMethod;
    }
    
    @Override
    public final CharSequence getTransformation(@Nullable CharSequence source, @NonNull View view)
    {
        // In edit mode the wrapped transformation is skipped as well, and the raw source is shown.
        if(view.isInEditMode())
		{
            return source;
        }
        // The wrapped transformation runs first, so emoji processing sees its output rather than
        // the raw source.
        if(this.transformationMethod != null)
		{
            source = this.transformationMethod.getTransformation(source, view);
        }
        // Only load state 1 triggers processing; any other state, or a null result from the
        // wrapped method, is returned as it is.
        if(source != null && (EmojiCompat.get().getLoadState() == 1))
		{
            source = EmojiCompat.get().process(source);
        }
        return source;
    }
    
    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if(this.transformationMethod != null)
		{
            this.transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
