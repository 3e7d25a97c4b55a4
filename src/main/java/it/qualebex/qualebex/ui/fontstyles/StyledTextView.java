/*
 * Text view whose font, line spacing, color, size and all-caps setting come from the
 * QualeBexTextView attributes, either written in XML or read from a ParagraphStyle resource. When
 * built from XML, initAttributes first applies the named ParagraphStyle, if any, and then the XML
 * attributes themselves, both through applyTextAttributes. As a result, values set directly in XML
 * win over the style's, and attributes absent from XML keep the style's values.
 */
package it.qualebex.qualebex.ui.fontstyles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;

import it.qualebex.qualebex.R;

/**
 * Text view that applies a font asset, a ParagraphStyle and the QualeBexTextView attributes.
 */
public class StyledTextView extends AppCompatTextView {
    public String font;
    public boolean allCaps;

    /**
     * Built from code, the view reads no attributes, so the font and style must be set with
     * setFont or setTypographyStyle.
     */
    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        // The flag is kept so applyTextAttributes can use the current value as its default when
        // neither a style nor XML sets all-caps.
        this.allCaps = allCaps;
        super.setAllCaps(allCaps);
    }

    public String getFont() {
        return font;
    }

    public void setFont(@Nullable String font) {
        // A null name, as when the attribute is missing, leaves the current font and typeface
        // unchanged.
        if (font == null) return;
        this.font = font;

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), font);
        setTypeface(tf);
    }

    @SuppressLint("CustomViewStyleable")
    public final void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.QualeBexTextView);

        // Index 5 holds a ParagraphStyle ordinal. -1 means none, and any other value is used
        // directly as an index into values().
        int nameResourceId = ta.getInt(5, -1);
        if (nameResourceId != -1) {
            ParagraphStyle typographyName = ParagraphStyle.values()[nameResourceId];
            setTypographyStyle(typographyName);
        }

        applyTextAttributes(ta);

        ta.recycle();
    }

    /**
     * Indices are positions in the QualeBexTextView styleable array. For spacing and size, -1
     * counts as unset, so a real -1 is ignored.
     */
    public final void applyTextAttributes(TypedArray ta) {
        String font = ta.getString(0);
        setFont(font);

        float spacingExtra = ta.getFloat(1, -1f);
        if (spacingExtra != -1f) {
            // The value is applied as the line spacing multiplier, while the current extra spacing
            // is kept.
            setLineSpacing(getLineSpacingExtra(), spacingExtra);
        }

        int color = ta.getColor(2, getCurrentTextColor());
        setTextColor(color);

        int textSize = ta.getDimensionPixelSize(4, -1);
        if (textSize != -1) {
            // The dimension is already in pixels, so it is set with the pixel unit to avoid
            // scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        boolean allCaps = ta.getBoolean(3, this.allCaps);
        setAllCaps(allCaps);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressLint("CustomViewStyleable")
    public void setTypographyStyle(ParagraphStyle paragraphStyle) {
        @StyleRes int styleResId = paragraphStyle.getStyle(getContext());
        TypedArray ta = getContext().obtainStyledAttributes(styleResId, R.styleable.QualeBexTextView);

        applyTextAttributes(ta);

        ta.recycle();
    }
}
