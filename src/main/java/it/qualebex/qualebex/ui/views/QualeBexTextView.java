package it.qualebex.qualebex.ui.views;

import android.content.Context;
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
}
