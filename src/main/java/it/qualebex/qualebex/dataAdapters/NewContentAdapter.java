/*
 * Builds a new-content form out of NewContent rows. Each row's content type picks a view type and
 * a holder: description, text input, pop-up label, position with map, media strip, confirm button,
 * or divider. Holders report back through NewContentFormListener: each input field is passed to
 * onTextChange, and the media row asks it for its adapter. Validation errors live on each model. A
 * holder shows the model's error when it binds and clears it once the user types into a field. The
 * enabled state of the confirm button comes from setAction and is drawn only when that row is
 * bound again.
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.KeyboardPasswordResetBackClickListener;
import com.google.android.exoplayer2.ui.ContentFieldEventDirectionsClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.listeners.ActionClickListener;
import app.listeners.MixedClickListenerD;
import app.listeners.ChannelClickListener;
import app.listeners.ContentMapSetupCallback;
import app.listeners.MixedClickListenerB;
import app.listeners.MixedClickListenerG;
import app.listeners.MixedClickListenerF;
import app.listeners.MapLocationReadyCallback;
import helpers.ViewInflater;
import app.listeners.NavigationClickListener;
import app.listeners.ViewActionClickListener;

import clickactions.CommentReplyClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.utils.touchhelper.RecyclerTouchHelper;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

public class NewContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Confirm row. Clicks on its container go to an ActionClickListener built from the form
     * listener.
     */
    public static class ContentActionHolder extends RecyclerView.ViewHolder {

        public final LinearLayout confirmContainer;
        public final QualeBexTextView confirmButton;

        public ContentActionHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_action, parent, false));
            confirmContainer = itemView.findViewById(R.id.content_confirm_btn_container);
            confirmButton = itemView.findViewById(R.id.content_confirm_btn);
            confirmContainer.setOnClickListener(new ActionClickListener(listener, 0));
        }

        /**
         * Called with the adapter's actionEnabled, not with a model. It switches both the text
         * color and the background between the active and deactivated resources.
         */
        public void bind(boolean actionEnabled) {
            if (actionEnabled) {
                confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(),R.color.buttonActiveTextColor));
                confirmContainer.setBackground(ContextCompat.getDrawable(confirmContainer.getContext(), R.drawable.button_active));
            } else {
                confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(),R.color.buttonDeactivatedTextColor));
                confirmContainer.setBackground(ContextCompat.getDrawable(confirmContainer.getContext(), R.drawable.button_deactivated));
            }
        }
    }

    /**
     * Description row. Its tag is always DESCRIPTION, and its field is passed to the listener
     * once, when the holder is created, not on each bind.
     */
    public static class ContentDescHolder extends RecyclerView.ViewHolder {

        public final EditText editText;

        public final QualeBexTextView titleView;
        public final QualeBexTextView errorView;

        public NewContent content;

        /**
         * Clears both the shown error and the model's error once the field holds any text.
         * Emptying the field again does not bring the error back. It relies on content, which is
         * assigned by bind.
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
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        private static final int defaultTag = 0;

        public ContentDescHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_desc, parent, false));
            final CardView textView = itemView.findViewById(R.id.new_content_desc_bkg);

            titleView = itemView.findViewById(R.id.new_content_desc_title);
            editText = itemView.findViewById(R.id.new_content_desc);
            errorView = itemView.findViewById(R.id.new_content_desc_error);
            itemView.setTag(NewContent.ContentType.DESCRIPTION);

            // Clicks on the card are routed through a ChannelClickListener that holds this holder,
            // and clicks on the row itself through a separate listener.
            textView.setOnClickListener(new ChannelClickListener(this, listener, defaultTag));
            listener.onTextChange(editText, NewContent.ContentType.DESCRIPTION);
            editText.addTextChangedListener(errorListener);
            itemView.setOnClickListener(new KeyboardPasswordResetBackClickListener(listener, 1));
        }

        public void bind(NewContent model) {
            content = model;
            titleView.setText(model.getTitle());
            editText.setHint(model.getDescription());
            // The watcher is taken off while the field is filled from the model, so that the
            // model's error stays marked; only the user's typing clears it.
            editText.removeTextChangedListener(errorListener);
            editText.setText(model.getValue());
            editText.addTextChangedListener(errorListener);
            // The model's error decides the state: an empty string hides the error view, and any
            // other text is shown.
            if (model.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(model.getError());
            }
        }

        /**
         * Unlike the form, label and map holders, this one leaves the model's error unchanged.
         */
        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }

        public void setInputError(String errorText) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorText);
        }
    }

    /**
     * Divider row with nothing to bind. onCreateViewHolder also uses it for view type 2 and for
     * any view type it does not list.
     */
    public static final class DivHolder extends RecyclerView.ViewHolder {

        public DivHolder(ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_div, parent, false));
        }
    }

    /**
     * Text input row for INPUT content. Unlike the description row, it reports its field to the
     * listener on every bind.
     */
    public static  class ContentFormHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView titleView;
        public final QualeBexTextView errorView;
        public final EditText editText;
        public final AppCompatImageView formButton;
        public final NewContentFormListener formListener;

        public NewContent content;

        public TextWatcher errorListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                    }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                    errorView.setVisibility(View.GONE);
                }
            }
        };

        public ContentFormHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_form, parent, false));
            formListener = listener;
            titleView = itemView.findViewById(R.id.new_content_form_title);
            editText = itemView.findViewById(R.id.new_content_form);
            errorView = itemView.findViewById(R.id.new_content_form_error);
            formButton = itemView.findViewById(R.id.new_content_form_btn);
        }

        public void bind(NewContent model) {
            this.content = model;
            // The watcher of an earlier bind is taken off while the field is filled from the
            // model, so that the model's error (the server's) stays marked.
            editText.removeTextChangedListener(errorListener);
            // The tag is set before onTextChange so that the listener receives this row's content
            // type. setFormEdit reads the tag later as well.
            itemView.setTag(model.getContentType());
            formListener.onTextChange(editText, (NewContent.ContentType) itemView.getTag());
            titleView.setText(model.getTitle());
            editText.setHint(model.getDescription());
            formButton.setImageDrawable(model.getIcon());
            // POSITION and POP_UP fields are made read-only, take no keyboard input and react only
            // to clicks. Dashes are removed from the shown value, so "12-34" appears as "1234".
            // The error watcher is not attached again in this branch.
            if (itemView.getTag().equals(NewContent.ContentType.POSITION) || itemView.getTag().equals(NewContent.ContentType.POP_UP)) {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setClickable(false);
                editText.setText(model.getValue().replaceAll("-", ""));
                editText.setInputType(0);
                editText.setOnClickListener(new ContentFieldEventDirectionsClickListener(this, 2));
            } else {
                // Other types take single-line text with the first letter of each word
                // capitalised.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editText.setText(model.getValue());
                // Attached once the field holds the model's value: only the user's typing clears
                // the error.
                editText.addTextChangedListener(errorListener);
            }
            formButton.setOnClickListener(new CommentReplyClickListener(this, 1));
            if (model.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(model.getError());
            }
        }

        /**
         * Also clears the model's error, so binding a row with no error writes an empty error back
         * into the model.
         */
        public void resetInputError() {
            errorView.setText("");
            content.setError("");
            errorView.setVisibility(View.GONE);
        }

        /**
         * For POSITION, the model keeps the raw text with dashes while the field shows it without
         * them. For other types, only the field is changed here.
         */
        public void setFormEdit(String data) {
            if (itemView.getTag().equals(NewContent.ContentType.POSITION)) {
                editText.setText(data.replaceAll("-", ""));
                content.setValue(data);
            } else {
                editText.setText(data);
            }
        }

        public void setInputError(String errorText) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorText);
        }
    }

    /**
     * Pop-up label row. It shows the chosen value, and clicks on the label go to a
     * NavigationClickListener that holds this holder.
     */
    public static class ContentLabelHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView descView;
        public final QualeBexTextView errorView;

        public final NewContentFormListener formListener;

        public NewContent content;

        private static final int defaultTag = 0;

        public ContentLabelHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_label, parent, false));
            formListener = listener;
            descView = itemView.findViewById(R.id.new_content_label_desc);
            errorView = itemView.findViewById(R.id.new_content_label_error);
        }

        public void bind(NewContent model) {
            this.content = model;
            itemView.setTag(model.getContentType());
            String label = model.getValue();
            // Until a zone is chosen the row shows its title.
            descView.setText(label.isEmpty() ? model.getTitle() : label);
            descView.setOnClickListener(new NavigationClickListener(this, defaultTag));
            if (model.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(model.getError());
            }
        }

        public void resetInputError() {
            errorView.setText("");
            content.setError("");
            errorView.setVisibility(View.GONE);
        }

        /**
         * Stores the chosen text as both the shown label and the model's value, so later binds
         * show it instead of the title.
         */
        public void setFormEdit(String data) {
            descView.setText(data);
            content.setValue(data);
        }

        public void setInputError(String errorText) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorText);
        }
    }

    /**
     * Position row with two states. While the model's value is empty, it shows the read-only field
     * and its button. Once a value is set, it shows the map and the address.
     */
    public static class ContentMapHolder extends RecyclerView.ViewHolder {

        public NewContent content;

        public final View formContainer;
        public final View mapContainer;
        public final QualeBexTextView formTitle;
        public final QualeBexTextView errorView;
        public final QualeBexTextView mapTitle;
        public final EditText formEdit;
        public final AppCompatImageView formButton;

        public final QualeBexTextView mapAddress;
        public final MapView mapView;

        public final NewContentFormListener formListener;

        public final MarkerOptions markerOptions;

        public TextWatcher errorListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                    }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    errorView.setText("");
                    content.setError("");
                }
            }
        };

        public static final int defaultTag = 0;

        public ContentMapHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_map, parent, false));
            formContainer = itemView.findViewById(R.id.new_content_form_container);
            formTitle = itemView.findViewById(R.id.new_content_form_title);
            formEdit = itemView.findViewById(R.id.new_content_form);
            formButton =  itemView.findViewById(R.id.new_content_form_btn);
            formButton.setOnClickListener(new MixedClickListenerB(listener, 0));
            mapContainer = itemView.findViewById(R.id.new_content_map_container);
            mapTitle = itemView.findViewById(R.id.new_content_map_title);
            mapAddress = itemView.findViewById(R.id.map_address);
            errorView = itemView.findViewById(R.id.new_content_error);
            itemView.findViewById(R.id.map_address_close_btn_container).setOnClickListener(new MixedClickListenerD(this, defaultTag));
            mapView = itemView.findViewById(R.id.map_view);
            // The MapView gets its onCreate and onStart calls here, with an empty Bundle, once per
            // holder and before the map is requested.
            mapView.onCreate(new Bundle());
            mapView.onStart();
            markerOptions = new MarkerOptions();
            // A ContentMapSetupCallback holding this holder receives the map once it is ready.
            mapView.getMapAsync(new ContentMapSetupCallback(this));
            formContainer.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
            formButton.setVisibility(View.VISIBLE);
            formListener = listener;
        }

        /**
         * Unlike ContentFormHolder, this holder always makes the field read-only, whatever the
         * content type.
         */
        public void bind(NewContent model) {
            this.content = model;
            itemView.setTag(model.getContentType());
            formListener.onTextChange(formEdit,model.getContentType());
            formTitle.setText(model.getTitle());
            mapTitle.setText(model.getTitle());
            formEdit.setHint(model.getDescription());
            formButton.setImageDrawable(model.getIcon());
            formEdit.setFocusable(false);
            formEdit.setFocusableInTouchMode(false);
            formEdit.setClickable(false);
            formEdit.setText(model.getValue().replaceAll("-", ""));
            formEdit.setInputType(0);
            // A View keeps only its last click listener, so the one set two lines below replaces
            // this one.
            formEdit.setOnClickListener(new MixedClickListenerF(this, defaultTag));
            // The watcher is never attached in this holder, so typing does not clear the error.
            // Only resetInputError and setInputError change it.
            formEdit.removeTextChangedListener(errorListener);
            formEdit.setOnClickListener(new MixedClickListenerG(this, defaultTag));
            // bind only chooses which state is shown. It does not set the address text or move the
            // map; setFormEdit does both.
            if (!model.getValue().isEmpty()) {
                formContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.VISIBLE);
                formButton.setVisibility(View.GONE);
            } else {
                formContainer.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                formButton.setVisibility(View.VISIBLE);
            }
            if (model.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(model.getError());
            }
        }

        /**
         * Unlike the other holders, this one does not change the error view's visibility.
         */
        public void resetInputError() {
            errorView.setText("");
            content.setError("");
        }

        /**
         * Non-empty data becomes the model's value, the address is shown, and the map is asked to
         * show latLng through a callback. Empty data only clears the field and shows the form
         * again. The model keeps its old value, so a later bind would show the map again.
         */
        public void setFormEdit(String data, String address, LatLng latLng) {
            if (!data.isEmpty()) {
                mapAddress.setText(address);
                content.setValue(data);
                formContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.VISIBLE);
                formButton.setVisibility(View.GONE);
                mapView.getMapAsync(new MapLocationReadyCallback(this, latLng));
            } else {
                formEdit.setText("");
                formContainer.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                formButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Also writes the error into the model, so the error stays marked when the row is bound
         * again.
         */
        public void setInputError(String errorText) {
            errorView.setText(errorText);
            content.setError(errorText);
        }
    }

    /**
     * Media row holding a horizontal list. Its adapter is requested from the listener once per
     * holder, and touch gestures on that list are handled by a RecyclerTouchHelper wrapping the
     * same adapter. bind sets only the title and the error, not the media list.
     */
    public static class ContentMediaHolder extends RecyclerView.ViewHolder {

        public final QualeBexTextView titleView;
        public final QualeBexTextView editView;
        public final QualeBexTextView errorView;

        private static final int defaultTag = 0;

        public ContentMediaHolder(ViewGroup parent, NewContentFormListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_new_content_media, parent, false));
            final RecyclerView mediaRecycler = itemView.findViewById(R.id.new_content_media_recycler);

            titleView = itemView.findViewById(R.id.new_content_media_title);
            editView = itemView.findViewById(R.id.new_content_media_edit);
            errorView = itemView.findViewById(R.id.new_content_media_error);
            itemView.setTag(NewContent.ContentType.MEDIA);
            mediaRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            NewContentMediaAdapter mediaAdapter = listener.onContentMediaAdapter();
            mediaRecycler.setAdapter(mediaAdapter);
            RecyclerTouchHelper touchCallback = new RecyclerTouchHelper(mediaAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
            touchHelper.attachToRecyclerView(mediaRecycler);
            itemView.setOnClickListener(new ViewActionClickListener(listener, defaultTag));
        }

        public void bind(NewContent model) {
            String title = model.getTitle();
            titleView.setText(title);
            // The error view is hidden first, and setInputError shows it again when the model has
            // an error.
            errorView.setVisibility(View.GONE);

            if (model.getError().isEmpty()) {
                resetInputError();
            } else {
                setInputError(model.getError());
            }
        }

        /**
         * The label reads "done" when showEdit is true and "edit" otherwise.
         */
        public void onEditBtnAction(boolean showEdit) {
            String btnText = showEdit ? itemView.getContext().getString(R.string.done) : itemView.getContext().getString(R.string.edit);
            editView.setText(btnText);
        }

        /**
         * The flag works in reverse here: true hides the button and false shows it.
         */
        public void onShowEditBtn(boolean showEdit) {
            int visibility = showEdit ? View.GONE : View.VISIBLE;
            editView.setVisibility(visibility);
        }

        public void resetInputError() {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }

        public void setInputError(String errorText) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorText);
        }
    }

    /**
     * Callbacks the holders use. onContentMediaAdapter supplies the media row's adapter, and
     * onTextChange receives each input field with its content type. The other methods are reached
     * only through the click listeners the holders build.
     */
    public interface NewContentFormListener {

        NewContentMediaAdapter onContentMediaAdapter();
        void sendData();
        void onItemSelected(NewContent.ContentType contentType);
        void onShowKeyboard();
        void onTextChange(EditText editText, NewContent.ContentType contentType);
    }

    /**
     * Read only when the confirm row is bound.
     */
    public boolean actionEnabled;
    public final ArrayList<NewContent> contents = new ArrayList<>();

    public final NewContentFormListener formListener;

    /**
     * The rows are copied into this adapter's own list, so later changes to the caller's list do
     * not change what is shown.
     */
    public NewContentAdapter(ArrayList<NewContent> data, NewContentFormListener listener) {
        this.contents.clear();
        this.contents.addAll(data);
        notifyItemRangeChanged(0, data.size());
        this.formListener = listener;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers must match the cases in onBindViewHolder and onCreateViewHolder. Type 4 is
        // never returned. DIV returns 2, which has no bind case and is built as a divider. Any
        // type not listed returns 0, which builds a description row.
        switch(contents.get(position).getContentType()) {
            case INPUT:
                return 1;
            case DIV:
                return 2;
            case MEDIA:
                return 3;
            case POP_UP:
                return 5;
            case POSITION:
                return 6;
            case ACTION:
                return 7;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding uses the holder's view type, not the model's type, so each cast below depends on
        // the matching numbers in onCreateViewHolder.
        if (!contents.isEmpty()) {
            switch (holder.getItemViewType()) {
                case 0:
                    // Description and media rows are marked not recyclable, so RecyclerView does
                    // not reuse them for other positions.
                    holder.setIsRecyclable(false);
                    ((ContentDescHolder) holder).bind(contents.get(position));
                    break;
                case 1:
                    ((ContentFormHolder) holder).bind(contents.get(position));
                    break;
                case 3:
                    holder.setIsRecyclable(false);
                    ((ContentMediaHolder) holder).bind(contents.get(position));
                    break;
                case 5:
                    ((ContentLabelHolder) holder).bind(contents.get(position));
                    break;
                case 6:
                    ((ContentMapHolder) holder).bind(contents.get(position));
                    break;
                case 7:
                    ((ContentActionHolder) holder).bind(actionEnabled);
                    break;
                default: break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2 and any unknown view type build a divider.
        final NewContentFormListener list = formListener;
        switch (viewType) {
            case 0: return new ContentDescHolder(parent, list);
            case 1: return new ContentFormHolder(parent, list);
            case 3: return new ContentMediaHolder(parent, list);
            case 5: return new ContentLabelHolder(parent, list);
            case 6: return new ContentMapHolder(parent, list);
            case 7: return new ContentActionHolder(parent, list);
            default: return new DivHolder(parent);
        }
    }

    /**
     * Does not notify, so the caller must refresh the confirm row for the change to show.
     */
    public void setAction(boolean enabled) {
        this.actionEnabled = enabled;
    }

    /**
     * Replaces all rows and redraws the list.
     */
    public void setData(ArrayList<NewContent> data) {
        this.contents.clear();
        this.contents.addAll(data);
        notifyDataSetChanged();
    }
}
