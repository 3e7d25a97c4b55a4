/*
 * Turns a list of NewContent entries into the rows of a new-product form in a RecyclerView, with a
 * different holder class for each kind of content. getItemViewType maps each content type to an
 * integer, onCreateViewHolder builds the holder for that integer, and onBindViewHolder fills it
 * from the same items list, so the three must use the same numbers. Most holders keep a reference
 * to the NewContent they were bound with and write values and errors straight back into it, so
 * items holds the live state of the form. Keyboard handling, text tracking, the nested media
 * adapter and submitting are all passed to the NewProductFormListener given to the constructor.
 */
package it.qualebex.qualebex.dataAdapters;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlacePickerWizardSignInClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.listeners.ProfileFormClickListener;
import app.listeners.ProductMapPreviewReadyCallback;
import app.listeners.ContentSwitchCheckedListener;
import app.listeners.GpsMapReadyCallback;
import app.listeners.HolderActionClickListener;
import app.listeners.MixedClickListenerC;
import app.listeners.MixedClickListenerE;
import helpers.ViewInflater;
import app.listeners.WizardSkipAndProfileEditClickListener;
import app.listeners.ViewSwitchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.utils.touchhelper.RecyclerTouchHelper;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

import handlers.MapFormClickListener;

public class NewProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final NewProductFormListener listener;
    /**
     * The adapter's own list: the constructor and setData copy entry references into it, so later
     * changes to the caller's list only show after setData is called again.
     */
    public final ArrayList<NewContent> items = new ArrayList<>();
    /**
     * Read only when an ACTION row is bound; changing it through setAction does not notify
     * RecyclerView, so the confirm row picks up the new value at its next bind.
     */
    public boolean actionMode;

    public NewProductAdapter(ArrayList<NewContent> items, NewProductFormListener listener) {
        this.items.clear();
        this.items.addAll(items);
        notifyItemRangeChanged(0, items.size());
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Content types map to view types as follows: DESCRIPTION 0, INPUT 1, DIV 2, MEDIA 3,
        // POP_UP 5, POSITION 6, ACTION 7, SWITCH 8. Any other type also falls to 0 and is drawn as
        // a description row.
        if (items.get(position).getContentType().equals(NewContent.ContentType.MEDIA)) {
            return 3;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.DESCRIPTION)) {
            return 0;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.INPUT)) {
            return 1;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.POSITION)) {
            return 6;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.DIV)) {
            return 2;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.POP_UP)) {
            return 5;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.ACTION)) {
            return 7;
        } else if (items.get(position).getContentType().equals(NewContent.ContentType.SWITCH)) {
            return 8;
        } else {
            return 0;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must mirror getItemViewType. A DIV row (2) has no case here and reaches default, which
        // builds the static ContentDivHolder without the listener.
        switch (viewType) {
            case 0:
                return new ContentDescHolder(parent, listener);
            case 1:
                return new ContentFormHolder(parent, listener);
            case 3:
                return new ContentMediaHolder(parent, listener);
            case 5:
                return new ContentLabelHolder(parent, listener);
            case 6:
                return new ContentMapHolder(parent, listener);
            case 7:
                return new ContentActionHolder(parent, listener);
            case 8:
                return new ContentSwitchHolder(parent, listener);
            default:
                return new ContentDivHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Divider rows (type 2) have no case and are never bound. Rows holding editable fields,
        // switches or the media list are marked non-recyclable, so RecyclerView does not hand them
        // to another position along with their watchers and listeners.
        if (!items.isEmpty()) {
            switch (holder.getItemViewType()) {
                case 1:
                    holder.setIsRecyclable(false);
                    ((ContentFormHolder) holder).bind(items.get(position));
                    break;
                case 3:
                    holder.setIsRecyclable(false);
                    ((ContentMediaHolder) holder).bind(items.get(position));
                    break;
                case 5:
                    ((ContentLabelHolder) holder).bind(items.get(position));
                    break;
                case 6:
                    ((ContentMapHolder) holder).bind(items.get(position));
                    break;
                case 7:
                    ((ContentActionHolder) holder).bind(actionMode);
                    break;
                case 8:
                    holder.setIsRecyclable(false);
                    ((ContentSwitchHolder) holder).bind(items.get(position));
                    break;
                case 0:
                    holder.setIsRecyclable(false);
                    ((ContentDescHolder) holder).bind(items.get(position));
                    break;
            }
        }
    }

    /**
     * Price row with a switch. A value of "true" or "false", in any case, only sets the switch.
     * Any other value is taken as a price: it is shown in the field and the switch is turned off.
     */
    public static class ContentSwitchHolder extends RecyclerView.ViewHolder {

        public final EditText priceEdit;
        public final QualeBexTextView errorView;
        public final QualeBexTextView priceTitleView;
        public final SwitchCompat switchView;
        public final NewProductFormListener listener;
        public NewContent content;
        public final static int defaultValue = 0;

        public ContentSwitchHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_switch, parent, false));
            priceTitleView = itemView.findViewById(R.id.new_content_switch_price_title);
            priceEdit = itemView.findViewById(R.id.new_content_switch_price);
            switchView = itemView.findViewById(R.id.new_content_switch);
            errorView = itemView.findViewById(R.id.new_content_switch_error);
            this.listener = listener;
        }

        public void bind(NewContent content) {
            this.content = content;
            itemView.setTag(this.content.getContentType());
            priceTitleView.setText(this.content.getTitle());
            priceEdit.setHint(this.content.getDescription());

            // Example: "TRUE" checks the switch and leaves priceEdit unchanged. "12.50" puts 12.50
            // in priceEdit, turns the switch off, attaches errorListener and registers the field
            // with the listener.
            if (content.getValue().equalsIgnoreCase("true") || content.getValue().equalsIgnoreCase("false")) {
                try {
                    switchView.setChecked(Boolean.parseBoolean(content.getValue()));
                } catch (Exception expNum) {
                    priceEdit.setText(content.getValue());
                    switchView.setChecked(false);
                }
            } else {
                priceEdit.setText(content.getValue());
                switchView.setChecked(false);
                priceEdit.addTextChangedListener(errorListener);
                // Only a price value hands the field to the listener's onTextChange, keyed by the
                // content id.
                listener.onTextChange(priceEdit, content.getContentId());
            }

            // Each bind builds a fresh ContentSwitchCheckedListener for this holder and the
            // current content, replacing the one from the earlier bind.
            switchView.setOnCheckedChangeListener(new ContentSwitchCheckedListener(this, content));

            // An empty stored error hides the error view; any other text is shown as it is.
            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        /**
         * Any non-empty text clears the error both on screen and in the bound content. Deleting
         * every character leaves an existing error in place.
         */
        public TextWatcher errorListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    resetInputError();
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }

        public void setInputError(String error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }

    }

    /**
     * Media row that hosts a horizontal nested list with drag handling. The holder does not keep
     * its NewContent; bind only sets the title and the error.
     */
    public static class ContentMediaHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView editView;
        public final QualeBexTextView titleView;
        public final QualeBexTextView errorView;
        public final static int defaultValue = 0;

        public ContentMediaHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_media, parent, false));
            titleView = itemView.findViewById(R.id.new_content_media_title);
            editView = itemView.findViewById(R.id.new_content_media_edit);
            RecyclerView recyclerView = itemView.findViewById(R.id.new_content_media_recycler);
            errorView = itemView.findViewById(R.id.new_content_media_error);
            itemView.setTag(NewContent.ContentType.MEDIA);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // The nested adapter is asked for once, when the holder is created, not at each bind.
            // RecyclerTouchHelper is wrapped around that same adapter so drag moves act on it.
            final NewContentMediaAdapter touchHelperAdapter = listener.onContentMediaAdapter();
            recyclerView.setAdapter(touchHelperAdapter);
            ItemTouchHelper.Callback callback = new RecyclerTouchHelper(touchHelperAdapter);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // Tapping the row background asks the listener to hide the keyboard.
            itemView.setOnClickListener(v -> listener.onHideKeyboard());
        }

        public void bind(NewContent content) {
            String title = content.getTitle();
            titleView.setText(title);
            errorView.setVisibility(View.GONE);
            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        public void onShowEditBtn(boolean isEditing) {
            // The edit button is hidden while editing and shown otherwise, e.g. isEditing true
            // gives GONE.
            int visibility = isEditing ? View.GONE : View.VISIBLE;
            editView.setVisibility(visibility);
        }

        public void onEditBtnAction(boolean actionMode) {
            // actionMode true labels the button with R.string.done, false with R.string.edit.
            int textActionId = actionMode ? R.string.done : R.string.edit;
            String textAction = itemView.getContext().getString(textActionId);
            editView.setText(textAction);
        }

        public void setInputError(String error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }

        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Position row with two states. An empty value shows the form (read-only field plus icon
     * button) and hides the map; a non-empty value hides the form and shows the map with its
     * address.
     */
    public static class ContentMapHolder extends RecyclerView.ViewHolder {

        public ContentMapHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_map, parent, false));

            // The field initializers for formContainer, formTitle, formInput and formButton run
            // right after super() and before this body, so formButton can already be used here.
            formButton.setOnClickListener(v -> listener.onShowKeyboard());
            mapContainer = itemView.findViewById(R.id.new_content_map_container);
            mapTitleView = itemView.findViewById(R.id.new_content_map_title);
            addressView = itemView.findViewById(R.id.map_address);
            errorView = itemView.findViewById(R.id.new_content_error);
            View mapCloseButton = itemView.findViewById(R.id.map_address_close_btn_container);
            mapCloseButton.setOnClickListener(new WizardSkipAndProfileEditClickListener(this, 1));
            mapView = itemView.findViewById(R.id.map_view);
            // The MapView lifecycle is driven by hand, onCreate with an empty Bundle then onStart,
            // before the map is requested; no saved map state is restored.
            mapView.onCreate(new Bundle());
            mapView.onStart();
            markerOptions = new MarkerOptions();
            // GpsMapReadyCallback gets this holder once the map is ready.
            mapView.getMapAsync(new GpsMapReadyCallback(this));
            // Starts in the form state; bind then switches to the map state if the content already
            // has a value.
            formContainer.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
            formButton.setVisibility(View.VISIBLE);

            this.listener = listener;
        }

        public void bind(NewContent content) {
            this.content = content;
            itemView.setTag(this.content.getContentType());
            // Hands the field to the listener at every bind, keyed by the content id.
            listener.onTextChange(formInput, this.content.getContentId());
            formTitle.setText(this.content.getTitle());
            mapTitleView.setText(this.content.getTitle());
            formInput.setHint(this.content.getDescription());
            formButton.setImageDrawable(this.content.getIcon());
            // The field is made non-focusable and given TYPE_NULL, so no keyboard opens; its text
            // changes only through clicks and setFormEdit.
            formInput.setFocusable(false);
            formInput.setFocusableInTouchMode(false);
            formInput.setClickable(false);
            // Dashes are dropped only for display, e.g. a stored "12-34" shows as "1234" while
            // content keeps "12-34".
            formInput.setText(content.getValue().replaceAll("-", ""));
            formInput.setInputType(InputType.TYPE_NULL);
            formInput.setOnClickListener(new PlacePickerWizardSignInClickListener(this, 2));
            formInput.removeTextChangedListener(errorListener);
            // Taps on the read-only field go to MapFormClickListener, built with this holder and
            // code 3.
            formInput.setOnClickListener(new MapFormClickListener(this, 3));

            // The state is chosen from the stored value: any non-empty value shows the map.
            if (!content.getValue().isEmpty()) {
                formContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.VISIBLE);
                formButton.setVisibility(View.GONE);
            } else {
                formContainer.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                formButton.setVisibility(View.VISIBLE);
            }

            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        public final NewProductFormListener listener;
        public NewContent content;
        public final View formContainer = itemView.findViewById(R.id.new_content_form_container);
        public final View mapContainer;
        public final QualeBexTextView formTitle = itemView.findViewById(R.id.new_content_form_title);
        public final QualeBexTextView mapTitleView;
        public final QualeBexTextView addressView;
        public final EditText formInput = itemView.findViewById(R.id.new_content_form);
        public final AppCompatImageView formButton = itemView.findViewById(R.id.new_content_form_btn);
        public final MapView mapView;
        public final QualeBexTextView errorView;
        public final MarkerOptions markerOptions;
        public final static int defaultValue = 0;

        public TextWatcher errorListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    resetInputError();
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Receives a picked value, its address text and its coordinates. A non-empty value is
         * stored in content, the row switches to the map state, and the map is requested again so
         * ProductMapPreviewReadyCallback can show latLng. An empty value returns to the form state
         * and leaves content unchanged.
         */
        public void setFormEdit(String value, String geoAddress, LatLng latLng) {
            if (!value.isEmpty()) {
                addressView.setText(geoAddress);
                content.setValue(value);
                formContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.VISIBLE);
                formButton.setVisibility(View.GONE);
                OnMapReadyCallback onMapReadyCallback = new ProductMapPreviewReadyCallback(this, latLng);
                mapView.getMapAsync(onMapReadyCallback);
            } else {
                formContainer.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                formButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Here the error is also written into content, so the view and the model carry the same
         * text.
         */
        public void setInputError(String error) {
            errorView.setText(error);
            content.setError(error);
        }

        public void resetInputError() {
            errorView.setText("");
            content.setError("");
        }

    }

    /**
     * Confirm row. A tap always calls listener.sendData, whatever actionMode is; bind only changes
     * the text color and background.
     */
    public static class ContentActionHolder extends RecyclerView.ViewHolder {
        public final LinearLayout confirmContainer;
        public final QualeBexTextView confirmButton;
        public final static int defaultValue = 0;

        public ContentActionHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_action, parent, false));
            confirmContainer = itemView.findViewById(R.id.content_confirm_btn_container);
            confirmButton = itemView.findViewById(R.id.content_confirm_btn);
            confirmContainer.setOnClickListener(v -> listener.sendData());
        }

        public void bind(boolean actionMode) {
            // true uses the active color and background, false uses the deactivated ones.
            if (actionMode) {
                confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(), R.color.buttonActiveTextColor));
                confirmContainer.setBackground(ContextCompat.getDrawable(confirmContainer.getContext(), R.drawable.button_active));
            } else {
                confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(), R.color.buttonDeactivatedTextColor));
                confirmContainer.setBackground(ContextCompat.getDrawable(confirmContainer.getContext(), R.drawable.button_deactivated));
            }
        }
    }

    /**
     * Static divider row: inflated once and never bound.
     */
    public static final class ContentDivHolder extends RecyclerView.ViewHolder{
        public ContentDivHolder(ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_div, parent, false));
        }
    }

    public static class ContentLabelHolder extends RecyclerView.ViewHolder {
        public ContentLabelHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_label, parent, false));
            descView = itemView.findViewById(R.id.new_content_label_desc);
            errorView = itemView.findViewById(R.id.new_content_label_error);
            this.listener = listener;
        }

        /**
         * Shows the stored value as text. Taps are handed to ProfileFormClickListener, and setFormEdit
         * writes the result back.
         */
        public void bind(NewContent content) {
            this.content = content;
            itemView.setTag(this.content.getContentType());
            // Kept before the check so that an empty value can be replaced by the title.
            String currentValue = this.content.getValue();
            // Until a zone is chosen the row shows its title.
            descView.setText(currentValue.isEmpty() ? this.content.getTitle() : currentValue);
            // The tap listener is built with this holder and code 1.
            descView.setOnClickListener(new ProfileFormClickListener(this, 1));

            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        public final NewProductFormListener listener;
        public NewContent content;
        public final QualeBexTextView errorView;
        public final QualeBexTextView descView;
        public final static int defaultValue = 0;

        /**
         * Shows and stores the value as given, with no empty check. An empty value leaves the text
         * blank rather than showing the title again; the title comes back only at the next bind.
         */
        public void setFormEdit(String value) {
            descView.setText(value);
            content.setValue(value);
        }

        public void setInputError(String error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }

        /**
         * Also clears the error stored in content, so calling it directly drops the model's error
         * too.
         */
        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
            content.setError("");
        }
    }

    /**
     * Editable text row. If its tag is POSITION the field becomes read-only and taps go to
     * ViewSwitchClickListener; otherwise it accepts text with sentence capitalisation and a
     * watcher that clears errors.
     */
    public static class ContentFormHolder extends RecyclerView.ViewHolder {
        public final EditText formInput;
        public final QualeBexTextView titleView;
        public final QualeBexTextView errorView;
        public final AppCompatImageView formButton;

        public ContentFormHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_form, parent, false));
            this.titleView = itemView.findViewById(R.id.new_content_form_title);
            this.formInput = itemView.findViewById(R.id.new_content_form);
            this.errorView = itemView.findViewById(R.id.new_content_form_error);
            this.formButton = itemView.findViewById(R.id.new_content_form_btn);
            this.listener = listener;

        }

        public void bind(NewContent content) {
            this.content = content;
            // The watcher of an earlier bind is taken off while the field is filled from the
            // content, so that the content's error (the server's) stays marked.
            this.formInput.removeTextChangedListener(errorListener);
            itemView.setTag(this.content.getContentType());
            // The field is handed to the listener at every bind, keyed by the content id.
            listener.onTextChange(formInput, this.content.getContentId());
            this.titleView.setText(this.content.getTitle());
            this.formInput.setHint(this.content.getDescription());
            this.formInput.setText(this.content.getValue());
            this.formButton.setImageDrawable(this.content.getIcon());
            // The tag was just set from the content type, so this tests the type of the content
            // being bound.
            if (itemView.getTag().equals(NewContent.ContentType.POSITION)) {
                this.formInput.setFocusable(false);
                this.formInput.setFocusableInTouchMode(false);
                this.formInput.setClickable(false);
                this.formInput.setInputType(InputType.TYPE_NULL);
                this.formInput.setOnClickListener(new ViewSwitchClickListener(this, 1));
            } else {
                this.formInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                this.formInput.setText(this.content.getValue());
                // Attached once the field holds the content's value: only the user's typing
                // clears the error.
                this.formInput.addTextChangedListener(errorListener);
            }
            // Taps on the icon button go to MixedClickListenerE, built with this holder and code
            // 0.
            formButton.setOnClickListener(new MixedClickListenerE(this, 0));

            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        public NewContent content;

        public TextWatcher errorListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    resetInputError();
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void setFormEdit(String value) {
            // For POSITION rows, dashes are dropped for display and the raw value is stored in
            // content. For other rows only the field text changes, and a non-empty value fires
            // errorListener, which clears the error.
            if (itemView.getTag().equals(NewContent.ContentType.POSITION)) {
                formInput.setText(value.replaceAll("-", ""));
                content.setValue(value);
            } else {
                formInput.setText(value);
            }
        }

        public void setInputError(String error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }

        /**
         * Also clears the error stored in content, not only the view.
         */
        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
            content.setError("");
        }

        public final NewProductFormListener listener;
    }

    /**
     * Description row. Its field, watcher and click listeners are set once in the constructor, and
     * the field is registered with the listener under ContentId.DESCRIPTION whatever content is
     * bound later.
     */
    public static class ContentDescHolder extends RecyclerView.ViewHolder {
        public final EditText descEdit;
        public final QualeBexTextView errorView;
        public final QualeBexTextView titleView;
        public NewContent content;
        public final static int defaultValue = 0;

        public ContentDescHolder(ViewGroup parent, NewProductFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_desc, parent, false));

            titleView = itemView.findViewById(R.id.new_content_desc_title);
            descEdit = itemView.findViewById(R.id.new_content_desc);
            errorView = itemView.findViewById(R.id.new_content_desc_error);
            itemView.setTag(NewContent.ContentType.DESCRIPTION);
            CardView bkg = itemView.findViewById(R.id.new_content_desc_bkg);
            // Tapping the card goes to HolderActionClickListener with code 1; tapping the whole
            // row goes to MixedClickListenerC with code 0.
            bkg.setOnClickListener(new HolderActionClickListener(1, this, listener));
            listener.onTextChange(descEdit, NewContent.ContentId.DESCRIPTION);
            // Attached here once. bind removes it and adds it back around setText, so at any time
            // it is attached only once.
            descEdit.addTextChangedListener(errorListener);
            itemView.setOnClickListener(new MixedClickListenerC(listener, 0));
        }

        public void bind(NewContent content) {
            this.content = content;
            String title = this.content.getTitle();
            titleView.setText(title);
            String hint = this.content.getDescription();
            descEdit.setHint(hint);
            // The watcher is taken off while the field is filled from the model, so that the
            // model's error stays marked; only the user's typing clears it.
            descEdit.removeTextChangedListener(errorListener);
            descEdit.setText(this.content.getValue());
            descEdit.addTextChangedListener(errorListener);

            if (content.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(content.getError());
            }
        }

        public TextWatcher errorListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the other rows: only non-empty text clears the error, in the view
                // and in the bound content.
                if (!s.toString().isEmpty()) {
                    resetInputError();
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void setInputError(String error) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }

        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }
    }

    public void setAction(boolean actionMode) {
        // Only stores the flag; the ACTION row restyles when it is next bound.
        this.actionMode = actionMode;
    }

    /**
     * Replaces all rows and redraws the list.
     */
    public void setData(ArrayList<NewContent> newData) {
        items.clear();
        items.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Callbacks shared by the holders. onTextChange receives each editable field with its content
     * id, onContentMediaAdapter supplies the nested media adapter, and sendData is called by the
     * confirm row.
     */
    public interface NewProductFormListener {
        void onItemSelected(NewContent.ContentType type);

        NewContentMediaAdapter onContentMediaAdapter();

        void onHideKeyboard();

        void onShowKeyboard();

        void onTextChange(EditText formInput, NewContent.ContentId contentType);

        void sendData();
    }

}
