/*
 * Shows a filter as a radio button with a title in a RecyclerView row. The constructor attaches
 * both handlers once per holder: a FilterRadioCheckedListener on the button that reports to the
 * adapter's listener, and a HeaderCloseClickListener on the title. bind therefore only updates the
 * title and the checked state.
 */
package it.qualebex.qualebex.ui.filtered.holder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import app.clicklisteners.HeaderCloseClickListener;

import filterlisteners.FilterRadioCheckedListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public class FilterRadioHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_VALUE = 0;
    public final AppCompatRadioButton radioButton;
    public final QualeBexTextView titleText;

    public FilterRadioHolder(ViewGroup parent, @NonNull FiltersAdapter.OnFilterClickListener listener) {
        super(ViewInflater.inflate(parent, R.layout.item_filter_radio, parent, false));
        radioButton = itemView.findViewById(R.id.search_filter_radio);
        radioButton.setOnCheckedChangeListener(new FilterRadioCheckedListener(this, listener));
        titleText = itemView.findViewById(R.id.search_filter_radio_text);
        titleText.setOnClickListener(new HeaderCloseClickListener(this, 2));
    }

    public void bind(Filter filter, boolean checked) {
        String title = filter.getTitle();
        titleText.setText(title);
        // The checked listener is already attached, so if this changes the button's state, the
        // listener also runs during binding and not only on user taps.
        radioButton.setChecked(checked);
    }
}
