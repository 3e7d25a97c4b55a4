/*
 * Switches a TextView between one ellipsized line and unlimited lines on each click. A max-lines
 * value of Integer.MAX_VALUE marks the expanded state.
 */
package app.browseractions;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public final class ExpandToggleListener implements View.OnClickListener {
    public final TextView textView;

    public ExpandToggleListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        final TextView textView = this.textView;

        // Any other max, e.g. 3 lines, counts as collapsed, so the first click expands it rather
        // than shrinking it to one line.
        if (TextViewCompat.getMaxLines(textView) == Integer.MAX_VALUE) {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
        }
    }
}
