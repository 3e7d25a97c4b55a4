/*
 * Builds the row's children in code from XML attributes: an icon only when rowIcon is set, a title
 * that takes the free width, and a button chosen by rowButton. The button setters all act on the
 * one button field. They need a row whose rowButton created a button.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.text.UserRowToggleListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fontstyles.ParagraphStyle;

/**
 * A settings row: optional icon, title and, after it, a toggle, check box or radio button
 * (attribute rowButton). The whole row takes the section click.
 */
public class UserRowView extends LinearLayout {

    /**
     * Told when the row's button changes state.
     */
    public interface OnUserRowViewChanged {
        void onUserRowViewChanged(UserRowView v, CompoundButton buttonView, boolean isChecked);
    }

    public final QualeBexTextView titleView;
    /**
     * Null when the row has no button.
     */
    public final CompoundButton button;

    public UserRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserRowView);
        // 0 means the attribute is absent, and then no icon view is added.
        int icon = a.getResourceId(R.styleable.UserRowView_rowIcon, 0);
        if (icon != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        titleView = new QualeBexTextView(context);
        titleView.setTypographyStyle(ParagraphStyle.BODY);
        titleView.setText(a.getString(R.styleable.UserRowView_rowTitle));
        // Width 0 with weight 1 gives the title all remaining width, which pushes the button to
        // the end of the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Value 1 gives a switch, 2 a check box and 3 a radio button. 0 or any other value gives
        // no button.
        switch (a.getInt(R.styleable.UserRowView_rowButton, 0)) {
            case 1: button = new SwitchCompat(context); break;
            case 2: button = new CheckBox(context); break;
            case 3: button = new RadioButton(context); break;
            default: button = null;
        }
        // All attributes are read before recycle, and the button is added after it, as the last
        // child.
        a.recycle();
        if (button != null) addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSectionClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Wraps the Runnable, which ignores the clicked view.
     */
    public void setOnSectionClickListener(Runnable listener) {
        setOnClickListener(v -> listener.run());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * button is null for a row without rowButton, so this call and the other button setters below
     * throw NullPointerException on such a row.
     */
    public void setSwitchChecked(boolean checked) {
        button.setChecked(checked);
    }

    public void setRadioChecked(boolean checked) {
        button.setChecked(checked);
    }

    public void setChekBoxEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setCheckBoxOnChange(CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Reports each change of the button with this row.
     */
    public void setCheckBoxOnChange(OnUserRowViewChanged listener) {
        // UserRowToggleListener passes this row along, so one listener can serve several rows.
        button.setOnCheckedChangeListener(new UserRowToggleListener(this, listener));
    }
}
