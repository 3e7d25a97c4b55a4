/*
 * Renders a form for creating an event as a RecyclerView list, where each NewContent model picks a
 * row layout through its ContentType. getItemViewType maps the type to a small int,
 * onCreateViewHolder turns that int into one of the nested holder classes, and onBindViewHolder
 * hands the model at that position to the holder's bind. Holders read title, hint, value, icon and
 * error from the model, and write back into it as the user types, toggles, picks or clears fields,
 * so the NewContent objects carry the form's current state. Work that needs the hosting screen,
 * such as pickers, keyboard control, the media list and submitting, goes out through the
 * NewEventFormListener given at construction. The confirm row's look depends on actionEnabled,
 * which callers set through setAction.
 */
package it.qualebex.qualebex.dataAdapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.utils.touchhelper.RecyclerTouchHelper;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

public class NewEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list. The constructor and setData copy elements into it, so later adds or
     * removes on a caller's list do not change what is shown.
     */
    public final ArrayList<NewContent> contents = new ArrayList<>();
    /**
     * Passed to every holder built in onCreateViewHolder except the divider.
     */
    public final NewEventFormListener formListener;

    /**
     * Read only when the action row is bound. setAction changes it without notifying, so the
     * button's look updates on the next bind of that row.
     */
    public boolean actionEnabled;

    public NewEventAdapter(ArrayList<NewContent> contents, NewEventFormListener listener) {
        this.contents.clear();
        this.contents.addAll(contents);
        this.notifyItemRangeChanged(0, contents.size());
        this.formListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        NewContent.ContentType viewitemType = this.contents.get(position).getContentType();

        // Rows are grouped by ContentType: INPUT and DROP_MENU share code 1 and so both use
        // ContentFormHolder, while any type without a case gets 0. Codes 0 and 3 both land in the
        // default branch of onCreateViewHolder, so a DIV row and any unlisted type both show as a
        // divider.
        switch (viewitemType) {
            default:    return 0;
            case INPUT:
            case DROP_MENU:
                        return 1;
            case DESCRIPTION:
                        return 2;
            case DIV:   return 3;
            case CALENDAR:
                        return 4;
            case POSITION:
                        return 5;
            case MEDIA: return 6;
            case POP_UP:return 7;
            case SWITCH:return 8;
            case ACTION:return 9;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With an empty list there is no model to read, so nothing is bound.
        if (this.contents.isEmpty()) { return; }

        switch (holder.getItemViewType()) {
            case 1: {
                // Form, description, calendar and media holders are marked non-recyclable, so
                // RecyclerView does not reuse them for other positions. The EditText registrations
                // and watchers each one sets up stay with a single row.
                holder.setIsRecyclable(false);
                ((ContentFormHolder) holder).bind(this.contents.get(position));
            }break;
            case 2: {
                holder.setIsRecyclable(false);
                ((ContentDescHolder) holder).bind(this.contents.get(position));
            }break;
            case 4: {
                holder.setIsRecyclable(false);
                ((ContentCalendarHolder) holder).bind(this.contents.get(position));
            }break;
            case 5: {
                ((ContentMapHolder) holder).bind(this.contents.get(position));
            }break;
            case 6: {
                holder.setIsRecyclable(false);
                ((ContentMediaHolder) holder).bind(this.contents.get(position));
            }break;
            case 7: {
                ((ContentLabelHolder) holder).bind(this.contents.get(position));
            }break;
            case 8: {
                ((ContentSwitchHolder) holder).bind(this.contents.get(position));
            }break;
            // The action row gets the adapter's flag instead of a model. Codes 0 and 3 have no
            // case, since the divider holder shows no model data.
            case 9: {
                ((ContentActionHolder) holder).bind(actionEnabled);
            }break;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Maps the codes from getItemViewType back to holders. Each holder inflates its own layout
        // against parent without attaching it, which leaves attaching to RecyclerView.
        switch (viewType) {
            case 5: return new ContentMapHolder(parent, formListener);
            case 6: return new ContentMediaHolder(parent, formListener);
            case 1: return new ContentFormHolder(parent, formListener);
            case 7: return new ContentLabelHolder(parent, formListener);
            case 8: return new ContentSwitchHolder(parent, formListener);
            case 2: return new ContentDescHolder(parent, formListener);
            case 9: return new ContentActionHolder(parent, formListener);
            case 4: return new ContentCalendarHolder(parent, formListener);

            default: return new ContentDivHolder(parent);

        }
    }

    /**
     * Replaces all items and redraws every row through notifyDataSetChanged.
     */
    public void setData(ArrayList<NewContent> contents) {
        this.contents.clear();
        this.contents.addAll(contents);
        this.notifyDataSetChanged();
    }

    public void setAction(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    /**
     * Callbacks the rows use to reach the screen hosting the form. onTextChange receives an
     * EditText together with the ContentId it fills. onItemSelected is called with the row's type
     * when a drop menu, calendar, position or pop-up row is tapped. onContentMediaAdapter supplies
     * the adapter for each media row's inner list, and sendData is called from the confirm row.
     */
    public interface NewEventFormListener {
        void onTextChange(EditText target, NewContent.ContentId id);
        void onItemSelected(NewContent.ContentType type);

        NewContentMediaAdapter onContentMediaAdapter();

        void sendData();

        void onShowKeyboard();
        void onHideKeyboard();
    }

    // Holders

    public static final class ContentDivHolder extends RecyclerView.ViewHolder {
        /**
         * Divider row: inflates a fixed layout and binds nothing.
         */
        public ContentDivHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_div, parent, false));
        }
    }

    /**
     * Multi-line description row. Unlike the form holder, it registers its EditText with
     * onTextChange once, in the constructor, and always under ContentId.DESCRIPTION.
     */
    public static class ContentDescHolder extends RecyclerView.ViewHolder {

        public final EditText inputField;
        public final QualeBexTextView titleView, errorView;

        /**
         * Set by bind. The error watcher and bind both read it.
         */
        public NewContent content;
        public static final int defaultCode = 0;

        public ContentDescHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_desc, parent, false));

            this.titleView = itemView.findViewById(R.id.new_content_desc_title);
            this.inputField = itemView.findViewById(R.id.new_content_desc);
            this.errorView = itemView.findViewById(R.id.new_content_desc_error);

            ((CardView) itemView.findViewById(R.id.new_content_desc_bkg)).setOnClickListener(v -> {
                this.inputField.requestFocus();
                listener.onShowKeyboard();
            });

            this.itemView.setTag(NewContent.ContentType.DESCRIPTION);

            // Registered once per holder. Because the adapter marks this holder non-recyclable,
            // the registration stays tied to one row.
            listener.onTextChange(this.inputField, NewContent.ContentId.DESCRIPTION);

            // errorListener is a field initializer, which Java runs before this constructor body,
            // so it is already set at this point.
            this.inputField.addTextChangedListener(errorListener);

            // A tap elsewhere on the row hides the keyboard.
            itemView.setOnClickListener(v -> listener.onHideKeyboard());
        }

        /**
         * Clears the shown error and the model's error once the text is non-empty. Erasing the
         * text back to empty does not restore any error.
         */
        public TextWatcher errorListener = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void bind(NewContent content) {
            this.content = content;

            final String title = this.content.getTitle();
            this.titleView.setText(title);

            final String description = this.content.getDescription();
            this.inputField.setHint(description);

            // The watcher is taken off while the field is filled from the model, so that the
            // model's error stays marked; only the user's typing clears it.
            this.inputField.removeTextChangedListener(errorListener);
            this.inputField.setText(this.content.getValue());
            this.inputField.addTextChangedListener(errorListener);

            // The model's error decides what is shown. An error of "" hides the error view, and
            // any other text is displayed.
            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        public void resetInputError() {
            this.errorView.setText("");
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Single-line input row used for both INPUT and DROP_MENU. The type, saved in the item tag by
     * bind, decides whether the field is typed into or opens a picker.
     */
    public static class ContentFormHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView titleView, errorView;
        public final EditText inputField;
        public final AppCompatImageView button;
        public final NewEventFormListener formListener;

        public NewContent content;
        public static final int defaultCode = 0;

        public ContentFormHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_form, parent, false));

            this.titleView = itemView.findViewById(R.id.new_content_form_title);
            this.inputField = itemView.findViewById(R.id.new_content_form);
            this.errorView = itemView.findViewById(R.id.new_content_form_error);

            this.button = itemView.findViewById(R.id.new_content_form_btn);

            this.formListener = listener;
        }

        /**
         * Same rule as in the description row: non-empty text clears both the shown error and the
         * stored error.
         */
        public TextWatcher errorListener = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void bind(NewContent content) {
            this.content = content;

            // bind and setFormEdit read the tag again to tell a drop menu from a text input.
            this.itemView.setTag(this.content.getContentType());

            // Registration happens on each bind, using the id of the model bound at that time.
            this.formListener.onTextChange(this.inputField, this.content.getContentId());

            final String title = this.content.getTitle();
            this.titleView.setText(title);

            final String description = this.content.getDescription();
            this.inputField.setHint(description);

            final String value = this.content.getValue();
            this.inputField.setText(value);

            final Drawable picture = this.content.getIcon();
            this.button.setImageDrawable(picture);

            // Drop menu: the field is made non-editable, and both the field and the icon call
            // onItemSelected with the row's type. The value then comes back through setFormEdit
            // instead of the keyboard.
            if(this.itemView.getTag().equals(NewContent.ContentType.DROP_MENU)) {
                this.inputField.setFocusable(false);
                this.inputField.setFocusableInTouchMode(false);
                this.inputField.setClickable(false);
                this.inputField.setInputType(InputType.TYPE_NULL);

                this.inputField.setOnClickListener(v -> this.formListener.onItemSelected(this.content.getContentType()));

                this.button.setOnClickListener(v -> this.formListener.onItemSelected(this.content.getContentType()));
            } else {
                // Text input: each word starts with a capital, the error watcher is attached, and
                // the icon focuses the field and asks for the keyboard.
                this.inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                this.inputField.addTextChangedListener(errorListener);
                this.button.setOnClickListener(v -> {
                    this.inputField.requestFocus();
                    this.formListener.onShowKeyboard();
                });
            }

            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        /**
         * Writes a value chosen outside the row into the field. For a drop menu every hyphen is
         * removed first, so "Rock-Pop" becomes "RockPop". For text input the label is shown as
         * given. bind must have run first, because the tag it sets is read here.
         */
        public void setFormEdit(String label) {
            if(this.itemView.getTag().equals(NewContent.ContentType.DROP_MENU)) {
                label = label.replaceAll("-", "");
            }

            this.inputField.setText(label);
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        /**
         * Also writes an empty error into the model, unlike the description holder's reset.
         */
        public void resetInputError() {
            this.errorView.setText("");
            this.errorView.setVisibility(View.GONE);
            this.content.setError("");
        }
    }

    /**
     * Row pairing a price EditText with a switch. The model's value is either a boolean string for
     * the switch or text for the price field.
     */
    public static class ContentSwitchHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView priceTitleView, errorView;
        public final EditText priceField;
        public final SwitchCompat switchView;

        public final NewEventFormListener formListener;

        public NewContent content;
        public static final int defaultCode = 0;

        public ContentSwitchHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_switch, parent, false));

            this.priceTitleView = itemView.findViewById(R.id.new_content_switch_price_title);
            this.priceField = itemView.findViewById(R.id.new_content_switch_price);
            this.switchView = itemView.findViewById(R.id.new_content_switch);
            this.errorView = itemView.findViewById(R.id.new_content_switch_error);

            this.formListener = listener;
        }

        public TextWatcher errorListener = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public void bind(NewContent content) {
            this.content = content;

            this.itemView.setTag(this.content.getContentType());

            final String title = this.content.getTitle();
            this.priceTitleView.setText(title);

            final String description = this.content.getDescription();
            this.priceField.setHint(description);

            // A value of "true" or "false" in any letter case drives the switch, and
            // Boolean.parseBoolean also ignores case, so "TRUE" checks it. Any other value, for
            // example "12", goes into the price field with the switch off, and only in that case
            // is the field registered with onTextChange.
            if(this.content.getValue().equalsIgnoreCase("true") || this.content.getValue().equalsIgnoreCase("false")) {

                try {
                    this.switchView.setChecked(Boolean.parseBoolean(this.content.getValue()));
                    this.priceField.setHint(this.priceField.getHint());
                } catch(Exception E) {
                    this.priceField.setText(this.content.getValue());
                    this.switchView.setChecked(false);
                }

            } else {
                this.priceField.setText(this.content.getValue());
                this.switchView.setChecked(false);
                this.formListener.onTextChange(this.priceField, this.content.getContentId());
            }

            // Set after the switch has been set from the model, so that setChecked above does not
            // run through this listener. A toggle stores "true" or "false" in the model and hides
            // the error.
            this.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                content.setValue(String.valueOf(isChecked));
                resetInputError();
            });

            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        /**
         * Hides the error view only. The model's error is left as it is.
         */
        public void resetInputError() {
            this.errorView.setText("");
            this.errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Row holding a horizontal inner RecyclerView of media, whose adapter comes from the listener.
     * The row keeps no model reference.
     */
    public static class ContentMediaHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView editButton;
        public final QualeBexTextView errorView;
        public final QualeBexTextView titleView;

        public static final int defaultType = 0;

        public ContentMediaHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_media, parent, false));

            RecyclerView contentMediaRecycler = this.itemView.findViewById(R.id.new_content_media_recycler);

            this.titleView = this.itemView.findViewById(R.id.new_content_media_title);
            this.editButton = this.itemView.findViewById(R.id.new_content_media_edit);
            this.errorView = this.itemView.findViewById(R.id.new_content_media_error);

            itemView.setTag(NewContent.ContentType.MEDIA);

            LinearLayoutManager horizontalLayout = new LinearLayoutManager(this.itemView.getContext(), RecyclerView.HORIZONTAL, false);

            contentMediaRecycler.setLayoutManager(horizontalLayout);

            // Each media holder asks the listener for the adapter. The same adapter is given to
            // the ItemTouchHelper callback below, so the gestures that helper handles act on the
            // list this row shows.
            NewContentMediaAdapter adapter = listener.onContentMediaAdapter();

            contentMediaRecycler.setAdapter(adapter);

            RecyclerTouchHelper itemTouchHelperCallback = new RecyclerTouchHelper(adapter);

            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(contentMediaRecycler);

            itemView.setOnClickListener(v -> listener.onHideKeyboard());
        }

        public void bind(NewContent content) {

            final String title = content.getTitle();
            this.titleView.setText(title);

            this.errorView.setVisibility(View.GONE);

            if(content.getError().isEmpty()) { resetInputError(); }
            else                             { setInputError(content.getError()); }
        }

        /**
         * Passing true hides the edit button, and passing false shows it.
         */
        public void onShowEditBtn(boolean show) {
            this.editButton.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /**
         * The label is the done string while editing and the edit string otherwise.
         */
        public void onEditBtnAction(boolean edit) {
            this.editButton.setText(edit ? itemView.getContext().getString(R.string.done) : itemView.getContext().getString(R.string.edit));
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        public void resetInputError() {
            this.errorView.setText("");
            this.errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Date row. The field and the icon open a picker through onItemSelected, and the chosen text
     * comes back through setFormEdit.
     */
    public static class ContentCalendarHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView titleView, errorView;
        public final EditText inputField;
        public final AppCompatImageView button;

        public NewContent content;
        public static final int defaultCode = 0;

        public ContentCalendarHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_calendar, parent, false));

            this.titleView = itemView.findViewById(R.id.new_content_calendar_title);
            this.inputField = itemView.findViewById(R.id.new_content_calendar);
            this.errorView = itemView.findViewById(R.id.new_content_calendar_error);

            this.button = itemView.findViewById(R.id.new_content_calendar_btn);

            this.itemView.setTag(NewContent.ContentType.CALENDAR);

            // Registered once per holder, and always under ContentId.DATE.
            listener.onTextChange(this.inputField, NewContent.ContentId.DATE);

            // A tap on the field is forwarded to the icon, so both open the same picker.
            this.inputField.setOnClickListener(v -> this.button.performClick());

            // Reads content at click time, so bind must have run before the first tap.
            this.button.setOnClickListener(v -> listener.onItemSelected(this.content.getContentType()));
        }

        public void bind(NewContent content) {
            this.content = content;

            final String title = this.content.getTitle();
            this.titleView.setText(title);

            final String description = this.content.getDescription();
            this.inputField.setHint(description);

            this.inputField.setText(this.content.getValue());

            final Drawable picture = this.content.getIcon();
            this.button.setImageDrawable(picture);

            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        public void setFormEdit(String label) {
            this.inputField.setText(label);
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        /**
         * Also clears the model's error. bind calls this when the model has no error.
         */
        public void resetInputError() {
            this.errorView.setText("");
            this.content.setError("");
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Position row with two states. An empty value shows a read-only field and a picker icon; a
     * non-empty value hides those and shows a map with the address. setFormEdit moves between the
     * states when a position is picked or cleared.
     */
    public static class ContentMapHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView titleView, mapTitleView;
        public final QualeBexTextView addressView;
        public final QualeBexTextView errorView;
        public final EditText inputField;
        public final AppCompatImageView formButton;
        public final MapView mapView;

        public final View mapContainer;
        public final View containerView;

        public final NewEventFormListener formListener;

        public NewContent content;
        /**
         * A single MarkerOptions is reused: position() updates it before each marker is added.
         */
        public final MarkerOptions markerOptions;

        public static final int defaultCode = 0;

        public ContentMapHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_map, parent, false));

            this.containerView = this.itemView.findViewById(R.id.new_content_form_container);
            this.titleView = itemView.findViewById(R.id.new_content_form_title);
            this.inputField = itemView.findViewById(R.id.new_content_form);

            this.formButton = itemView.findViewById(R.id.new_content_form_btn);

            this.formButton.setOnClickListener(v -> listener.onItemSelected(NewContent.ContentType.POSITION));

            this.mapContainer = this.itemView.findViewById(R.id.new_content_map_container);
            this.mapTitleView = this.itemView.findViewById(R.id.new_content_map_title);
            this.addressView = this.itemView.findViewById(R.id.map_address);
            this.errorView = this.itemView.findViewById(R.id.new_content_error);

            // Clears the chosen position
            itemView.findViewById(R.id.map_address_close_btn_container).setOnClickListener(v -> {
                this.content.setValue("");
                // The null location is never read, because setFormEdit uses it only for a
                // non-empty value.
                setFormEdit("", "", null);
            });

            this.mapView = itemView.findViewById(R.id.map_view);
            // A MapView needs its lifecycle calls forwarded before it can draw. onCreate, with an
            // empty state bundle, and onStart are made here when the holder is built.
            this.mapView.onCreate(new Bundle());
            this.mapView.onStart();

            this.markerOptions = new MarkerOptions();

            // Turns off the map toolbar once the map is ready.
            this.mapView.getMapAsync(googleMap -> googleMap.getUiSettings().setMapToolbarEnabled(false));

            // Starts in the empty state until bind or setFormEdit decides otherwise.
            this.containerView.setVisibility(View.VISIBLE);
            this.mapContainer.setVisibility(View.GONE);
            this.formButton.setVisibility(View.VISIBLE);

            this.formListener = listener;
        }

        public void bind(NewContent content) {
            this.content = content;

            this.itemView.setTag(this.content.getContentType());

            this.formListener.onTextChange(this.inputField, this.content.getContentId());

            final String title = this.content.getTitle();
            this.titleView.setText(title);
            this.mapTitleView.setText(title);

            final String description = this.content.getDescription();
            this.inputField.setHint(description);

            final Drawable picture = this.content.getIcon();
            this.formButton.setImageDrawable(picture);

            this.inputField.setFocusable(false);
            this.inputField.setFocusableInTouchMode(false);
            this.inputField.setClickable(false);
            // The shown text drops every hyphen from the stored value, so "12-A" shows as "12A".
            // The model keeps the original string.
            this.inputField.setText(this.content.getValue().replaceAll("-", ""));
            this.inputField.setInputType(InputType.TYPE_NULL);
            this.inputField.setOnClickListener(v -> this.formListener.onHideKeyboard());
            this.inputField.removeTextChangedListener(this.errorListener);
            // A tap on the field asks the listener for the position picker, passing this row's
            // type.
            this.inputField.setOnClickListener(v -> this.formListener.onItemSelected(this.content.getContentType()));

            // bind only switches the visible state. The address text and the marker are set by
            // setFormEdit.
            if(!this.content.getValue().isEmpty()) {
                this.containerView.setVisibility(View.GONE);
                this.mapContainer.setVisibility(View.VISIBLE);
                this.formButton.setVisibility(View.GONE);
            } else {
                this.containerView.setVisibility(View.VISIBLE);
                this.mapContainer.setVisibility(View.GONE);
                this.formButton.setVisibility(View.VISIBLE);
            }

            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        /**
         * With non-empty values, stores them in the model and shows the address; once the map is
         * ready it clears the map, adds a single marker at targetLocation and centres on it. With
         * empty values, it returns to the form state and blanks the field. In that case the model
         * is left unchanged and targetLocation is not read, so it may be null.
         */
        public void setFormEdit(String values, String legibleAddress, LatLng targetLocation) {

            if(!values.isEmpty()) {

                this.addressView.setText(legibleAddress);
                this.content.setValue(values);

                this.containerView.setVisibility(View.GONE);
                this.mapContainer.setVisibility(View.VISIBLE);
                this.formButton.setVisibility(View.GONE);

                this.mapView.getMapAsync(googleMap -> {
                    // Clearing first keeps at most one marker from this method on the map.
                    googleMap.clear();
                    googleMap.addMarker(this.markerOptions.position(targetLocation));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(targetLocation));
                });

            } else {
                this.containerView.setVisibility(View.VISIBLE);
                this.mapContainer.setVisibility(View.GONE);
                this.formButton.setVisibility(View.VISIBLE);

                this.inputField.setText("");
            }
        }

        /**
         * Clears the shown error and the stored error on non-empty text. Unlike the other watchers
         * it does not hide the error view, whose visibility this holder never changes.
         */
        public TextWatcher errorListener = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                }
            }
        };

        /**
         * Also stores the error in the model, unlike the other holders' setInputError.
         */
        public void setInputError(String errorString) {
            this.errorView.setText(errorString);
            this.content.setError(errorString);
        }

        public void resetInputError() {
            this.errorView.setText("");
            this.content.setError("");
        }
    }

    /**
     * Tappable label row for pop-up choices. Taps call onItemSelected, and the picked text comes
     * back through setFormEdit.
     */
    public static class ContentLabelHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView descView, errorView;
        public final NewEventFormListener formListener;

        public NewContent content;

        public static final int defaultCode = 0;

        public ContentLabelHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_label, parent, false));

            this.descView = itemView.findViewById(R.id.new_content_label_desc);
            this.errorView = itemView.findViewById(R.id.new_content_label_error);
            this.formListener = listener;
        }

        public void bind(NewContent content) {
            this.content = content;

            this.itemView.setTag(this.content.getContentType());

            // The label shows the value, not the description; until a zone is chosen, the title.
            final String description = this.content.getValue();
            this.descView.setText(description.isEmpty() ? this.content.getTitle() : description);

            this.descView.setOnClickListener(v -> this.formListener.onItemSelected(this.content.getContentType()));

            if(this.content.getError().isEmpty()) { resetInputError(); }
            else                                  { setInputError(this.content.getError()); }
        }

        /**
         * Updates the view and the model together, so the next bind shows the same label.
         */
        public void setFormEdit(String label) {
            this.descView.setText(label);
            this.content.setValue(label);
        }

        public void setInputError(String errorString) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(errorString);
        }

        public void resetInputError() {
            this.errorView.setText("");
            this.content.setError("");
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm button row at the end of the form.
     */
    public static class ContentActionHolder extends RecyclerView.ViewHolder {


        public final LinearLayout confirmContainer;
        public final QualeBexTextView confirmButton;

        public static final int defaultCode = 0;

        public ContentActionHolder(ViewGroup parent, NewEventFormListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_action, parent, false));

            this.confirmContainer = itemView.findViewById(R.id.content_confirm_btn_container);
            this.confirmButton = itemView.findViewById(R.id.content_confirm_btn);

            // Every tap calls sendData. The enabled flag passed to bind only picks the text colour
            // and the background.
            this.confirmContainer.setOnClickListener(v -> listener.sendData());
        }

        public void bind(boolean enabled) {
            if(enabled) {
                this.confirmButton.setTextColor(ContextCompat.getColor(this.confirmButton.getContext(), R.color.buttonActiveTextColor));
                this.confirmContainer.setBackground(ContextCompat.getDrawable(this.confirmContainer.getContext(), R.drawable.button_active));
            } else {
                this.confirmButton.setTextColor(ContextCompat.getColor(this.confirmButton.getContext(), R.color.buttonDeactivatedTextColor));
                this.confirmContainer.setBackground(ContextCompat.getDrawable(this.confirmContainer.getContext(), R.drawable.button_deactivated));
            }
        }
    }
}
