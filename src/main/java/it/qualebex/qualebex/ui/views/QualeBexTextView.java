package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import it.qualebex.qualebex.ui.fontstyles.StyledTextView;

/**
 * The app's text view: a StyledTextView, which applies the font asset, the ParagraphStyle and the
 * R.styleable.QualeBexTextView attributes.
 */
public class QualeBexTextView extends StyledTextView {

    public QualeBexTextView(Context context) {
        super(context);
    }

    public QualeBexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QualeBexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Told that a text set with setCroppedText did not fit.
     */
    public interface OnTextCroppedListener {
        void onTextCropped();

        /** Told once the text is laid out, whether it was cut or not. */
        default void onTextLaidOut() {
        }
    }

    public void setCroppedText(CharSequence text) {
        setCroppedText(text, null);
    }

    /**
     * Shows the text cut with an ellipsis at the view's line limit; once laid out, listener (may
     * be null) is told so, and told if the text was cut.
     */
    public void setCroppedText(CharSequence text, OnTextCroppedListener listener) {
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
        if (listener == null) return;
        post(() -> {
            Layout layout = getLayout();
            listener.onTextLaidOut();
            if (layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0)
                listener.onTextCropped();
        });
    }
}
