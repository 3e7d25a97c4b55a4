/*
 * An expandable text view that shows collapsedLines lines (4 by default) ending in a coloured
 * ellipsis, and on tap animates its height over 450 ms to the full text or back. Collapsed state
 * is read from maxLines, as in the detail view. onLayout decides whether the view is clickable.
 * When collapsed and idle, it cuts the shown text to the visible lines and writes the ellipsis
 * over their end. fullText keeps the last text set through setText.
 */
package it.qualebex.qualebex.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.ui.text.ExpandTextAnimListener;
import app.ui.text.ExpandTextUpdateListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fontstyles.ParagraphStyle;

public class QualeBexExpandTextView extends AppCompatTextView implements View.OnClickListener {

  public static final int INITIAL_STATE = 0;

  public String font;
  public String ellipsis = "...";
  public CharSequence fullText;
  public ValueAnimator animator;
  public boolean expanded;
  public int collapsedLines = 4;


  public QualeBexExpandTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  private int getPaddingHeight() {
    return getCompoundPaddingBottom() + getCompoundPaddingTop();
  }

  public QualeBexExpandTextView(Context context) {
    super(context);

    init(null);
  }

  public QualeBexExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(attrs);
  }

  @Nullable
  public String getFont() {
    return font;
  }

  public final void init(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QualeBexExpandTextView);

    // Attribute index 1 sets the collapsed line count; index 2 is appended to the ellipsis, for
    // example "more" gives "...more ".
    this.collapsedLines = a.getInt(1, 4);
    this.ellipsis += a.getString(2) != null ? a.getString(2) + " " : " ";

    setFont(a.getString(0));

    a.recycle();

    this.animator = ValueAnimator.ofInt(-1, -1).setDuration(450);
    this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
    this.animator.addUpdateListener(new ExpandTextUpdateListener(this));
    this.animator.addListener(new ExpandTextAnimListener(this));

    setMaxLines(collapsedLines);
  }

  public final boolean isCollapsed() {
    return Integer.MAX_VALUE != getMaxLines();
  }

  public void onClick(View view) {
    if(animator.isRunning()) {
      expanded = !expanded;
      animator.reverse();
    } else {
      int finalHeight;

      if(isCollapsed()) {
        finalHeight = getLayout().getHeight() + getPaddingHeight();
      } else {
        // Collapse target is the bottom of the last visible line plus bottom and compound padding.
        int lastLineBottom = getLayout().getLineBottom(collapsedLines - 1);
        finalHeight = lastLineBottom + getLayout().getBottomPadding() + getPaddingHeight();
      }

      animator.setIntValues(getHeight(), finalHeight);
      animator.start();
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if(getLineCount() <= collapsedLines) {
      // Shown text shorter than fullText means the ellipsis cut was applied, so the view stays
      // clickable and keeps the cut text; otherwise the full text is restored and taps are
      // disabled.
      boolean truncated = fullText != null && getText().length() < fullText.length();
      if(!truncated) {
        super.setText(fullText);
      }
      setClickable(truncated);
    } else {
      setClickable(true);

      // Longer text is always clickable; the ellipsis is added only when collapsed and not
      // animating.
      if(!animator.isRunning() && isCollapsed()) {
        appendEllipsis();
      }
    }
  }

  public final void appendEllipsis() {
    int index = getLayout().getLineEnd(collapsedLines - 1);

    CharSequence full = getText();

    // Skips when the last visible line, plus four, is shorter than the ellipsis.
    if(getLayout().getLineEnd(collapsedLines - 1) - getLayout().getLineStart(collapsedLines - 1) + 4 < ellipsis.length()) {
      return;
    }

    SpannableStringBuilder ssb = new SpannableStringBuilder(full);
    // Overwrites the last ellipsis-length characters before the line end, for example 192 to 200
    // for an 8-character ellipsis ending at 200, then colours that range.
    ssb.replace(index - ellipsis.length(), index, ellipsis);
    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_blue)), index - ellipsis.length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    setTextNoCaching(ssb);
  }

  public void setFont(@Nullable String font) {
    if(font == null) {
      return;
    }

    this.font = font;

    setTypeface(Typeface.createFromAsset(getResources().getAssets(), font));
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    this.fullText = text;

    super.setText(text, type);
  }

  public void setTextNoCaching(CharSequence text) {
    // Bypasses fullText and keeps text only up to the end of the last visible line; this needs an
    // existing layout.
    super.setText(text.subSequence(0, getLayout().getLineEnd(collapsedLines - 1)), BufferType.NORMAL);
  }

  public void setTypographyStyle(ParagraphStyle style) {
    int resourceId = style.getStyle(getContext());

    TypedArray a = getContext().obtainStyledAttributes(resourceId, R.styleable.QualeBexExpandTextView);

    setFont(a.getString(0));

    a.recycle();
  }
}
