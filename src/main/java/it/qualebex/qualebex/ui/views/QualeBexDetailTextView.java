/*
 * A text view that shows only its first line behind a plus/minus icon, and on tap animates its
 * height over 450 ms to the full text or back. Collapsed state is read from maxLines: any value
 * other than Integer.MAX_VALUE counts as collapsed. onClick computes a target height from the
 * current layout and animates from the present height. onLayout rebuilds the icon-prefixed text,
 * and setText with a controller swaps URL spans for RedirectLinkSpans. fullText keeps the last
 * text set through setText so short text can be restored.
 */
package it.qualebex.qualebex.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import animators.DetailAnimatorUpdateListener;
import app.ui.text.DetailTextAnimListener;
import app.ui.text.RedirectLinkSpan;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.ui.fontstyles.ParagraphStyle;
import it.qualebex.qualebex.ui.utils.span.CharacterImageSpan;

public class QualeBexDetailTextView extends AppCompatTextView implements View.OnClickListener {

  public static final int INITIAL_STATE = 0;


  public interface QualeBexDetailTextListener {
    void onDetailExpanded(boolean collapsed);
  }

  public QualeBexDetailTextListener expandListener;
  public SpannableStringBuilder expandText;
  public CharSequence fullText;
  public ValueAnimator animator;
  public boolean expanded;
  public String font;

  public QualeBexDetailTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(attrs);
  }

  public QualeBexDetailTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  /**
   * Creates the view in code, with no XML attributes.
   */
  public QualeBexDetailTextView(Context context) {
    super(context);

    init(null);
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    return false;
  }

  @Override
  public boolean canScrollVertically(int direction) {
    return false;
  }

  @Nullable
  public String getFont() {
    return font;
  }

  private int getPaddingHeight() {
    return getCompoundPaddingBottom() + getCompoundPaddingTop();
  }

  public final void init(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QualeBexDetailTextView);

    // Index 0 of the styleable is read as a font asset path; a missing attribute leaves the
    // default typeface.
    setFont(a.getString(0));
    setOnClickListener(this);

    a.recycle();

    // The -1 values are placeholders; onClick sets the real start and end heights before each
    // start.
    animator = ValueAnimator.ofInt(-1, -1).setDuration(450);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.addUpdateListener(new DetailAnimatorUpdateListener(this, 1));
    animator.addListener(new DetailTextAnimListener(this));

    // Starts collapsed to one line.
    setMaxLines(1);
  }

  public final boolean isCollapsed() {
    return Integer.MAX_VALUE != getMaxLines();
  }

  public void onClick(View view) {
    // A tap mid-animation flips the expanded flag and runs the same animation backwards instead of
    // starting a new one.
    if(animator.isRunning()) {
      expanded = !expanded;
      animator.reverse();
      return;
    }

    int finalHeight;

    if(isCollapsed()) {
      if(expandListener != null) {
        // The listener receives the collapsed state being left: false when expanding, true when
        // collapsing.
        expandListener.onDetailExpanded(false);
      }

      // Target is the full layout height plus top and bottom compound padding, for example 300 + 8
      // + 8 = 316 px.
      finalHeight = getLayout().getHeight() + getPaddingHeight();
    } else {
      if(expandListener != null) {
        expandListener.onDetailExpanded(true);
      }

      int lastLineBottom = getLayout().getLineBottom(0);
      // Target is the bottom of the first line plus the layout's bottom padding and compound
      // padding, which gives the one-line height.
      finalHeight = lastLineBottom + getLayout().getBottomPadding() + getPaddingHeight();
    }

    animator.setIntValues(getHeight(), finalHeight);
    animatorStart();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Text that fits on one line is restored from fullText with no icon; longer text gets the icon
    // prefix again, but not while the height is animating.
    if(getLineCount() <= 1) {
      super.setText(fullText);
    } else if(!animator.isRunning()) {
      setExpandText(getText());
    }
  }

  private void setExpandText(CharSequence text) {
    // Built only on the first call; later calls reuse it and ignore the text passed in.
    if(expandText == null) {
      // The leading "@" is a placeholder covered by the plus/minus image span
      expandText = new SpannableStringBuilder();
      expandText.append("@");
      expandText.append("  ");
      expandText.append(text);
    }

    // Removes the earlier icon on the first character so only one image span stays there.
    for(CharacterImageSpan old : expandText.getSpans(0, 1, CharacterImageSpan.class)) {
      expandText.removeSpan(old);
    }

    // Plus while collapsed, minus while expanded.
    int res = isCollapsed() ? R.drawable.plus_square : R.drawable.minus_square;
    expandText.setSpan(new CharacterImageSpan(ContextCompat.getDrawable(getContext(), res)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // When expanded, the text is cut to its first layout line; otherwise the whole prefixed text
    // is shown.
    if(expanded) {
      setTextNoCaching(expandText);
    } else {
      setCompleteText(expandText);
    }
  }

  public void setCompleteText(CharSequence s) {
    // Calls the superclass directly, so fullText keeps its value.
    super.setText(s, BufferType.NORMAL);
  }

  public void setFont(@Nullable String font) {
    if(font == null) {
      return;
    }

    this.font = font;

    setTypeface(Typeface.createFromAsset(getResources().getAssets(), font));
  }

  public void setOnExpandListener(QualeBexDetailTextListener expandListener) {
    this.expandListener = expandListener;
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    // Records the text so onLayout can restore it later.
    this.fullText = text;

    super.setText(text, type);
  }

  public void setText(CharSequence text, LinkRedirectCtrl controller) {
    SpannableStringBuilder span = new SpannableStringBuilder(text);

    URLSpan[] urlSpans = span.getSpans(0, text.length(), URLSpan.class);

    // Each URL span is replaced by a RedirectLinkSpan over the same range with the same flags, so
    // link taps go through the controller.
    for(URLSpan urlSpan : urlSpans) {
      int start = span.getSpanStart(urlSpan);
      int end = span.getSpanEnd(urlSpan);
      int flags = span.getSpanFlags(urlSpan);

      RedirectLinkSpan redirectLinkSpan = new RedirectLinkSpan(this, controller, urlSpan);
      span.setSpan(redirectLinkSpan, start, end, flags);
      span.removeSpan(urlSpan);
    }

    this.fullText = span;
    setExpandText(span);
    // The link movement method is needed for clickable spans to receive taps.
    setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void setTextNoCaching(CharSequence text) {
    // Keeps only the text up to the end of the first line of the current layout, so the view must
    // already have been laid out.
    super.setText(text.subSequence(0, getLayout().getLineEnd(0)), BufferType.NORMAL);
  }

  public void setTypographyStyle(ParagraphStyle style) {
    int resourceId = style.getStyle(getContext());

    TypedArray a = getContext().obtainStyledAttributes(resourceId, R.styleable.QualeBexDetailTextView);

    setFont(a.getString(0));

    a.recycle();
  }

  public void animatorStart() {
    animator.start();
  }
}
