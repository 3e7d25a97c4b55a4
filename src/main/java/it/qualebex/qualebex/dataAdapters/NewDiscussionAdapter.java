/*
 * Drives a RecyclerView form for composing a discussion: each NewContent in items is mapped by its
 * content type to a view-type number, and each number to a holder that fills its views from the
 * item. Holders pass taps, text fields and the send request to the single
 * NewDiscussionFormListener the adapter gives every holder it creates. The host replaces rows with
 * setData, restyles the confirm row with setAction, and can update one row in place through the
 * holders' public setFormEdit and error methods. Error text is read from each item on every bind,
 * so rebinding shows or hides it again.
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.utils.touchhelper.RecyclerTouchHelper;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

/**
 * Discussion form.
 */
public class NewDiscussionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Backing list owned by the adapter; the constructor and setData copy the caller's elements into
   * it, so later adds or removes on the caller's list do not change the rows.
   */
  public final ArrayList<NewContent> items = new ArrayList<>();
  public final NewDiscussionFormListener listener;
  /**
   * Read only when the confirm row (view type 7) is bound; it is not stored in any NewContent.
   */
  public boolean actionEnabled;

  public NewDiscussionAdapter(ArrayList<NewContent> data, NewDiscussionFormListener listener) {
    items.clear();
    items.addAll(data);
    // Signals a change for every copied row, for example positions 0 to 2 for a list of three
    // items.
    notifyItemRangeChanged(0, data.size());
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position){
    // DROP_MENU and INPUT share type 1, so both use the text form holder, which then tells them
    // apart by the item's type. DIV (3) and any other type (0) both end in the default branch of
    // onCreateViewHolder and get a divider.
    switch(this.items.get(position).getContentType()){
      case DROP_MENU:
      case INPUT: return 1;
      case DESCRIPTION: return 2;
      case DIV: return 3;
      case MEDIA: return 4;
      case POP_UP: return 5;
      case POSITION: return 6;
      case ACTION: return 7;
      default:return 0;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
    // Binding is skipped when items is empty; otherwise the position is used directly, so it must
    // be within items.
    if (!items.isEmpty()) {
      // Switches on the holder's own view type, which matches the number getItemViewType returned
      // when the holder was created.
      switch (holder.getItemViewType()) {
        case 1:
          // Form, description and media rows are marked not recyclable, so RecyclerView does not
          // reuse these holders for other positions; label, map and action rows are reused.
          holder.setIsRecyclable(false);
          ((ContentFormHolder) holder).bind(items.get(i));
          break;
        case 2:
          holder.setIsRecyclable(false);
          ((ContentDescHolder) holder).bind(items.get(i));
          break;
        case 4:
          holder.setIsRecyclable(false);
          ((ContentMediaHolder) holder).bind(items.get(i));
          break;
        case 5:
          ((ContentLabelHolder) holder).bind(items.get(i));
          break;
        case 6:
          ((ContentMapHolder) holder).bind(items.get(i));
          break;
        case 7:
          ((ContentActionHolder) holder).bind(actionEnabled);
          break;
        // Divider rows (types 0 and 3) have nothing to bind.
        default:
          break;
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
    // Every holder except the divider receives the same listener, so every callback reaches one
    // host.
    NewDiscussionFormListener listener = this.listener;
    switch (i) {
      case 1:
        return new ContentFormHolder(viewGroup, listener);
      case 2:
        return new ContentDescHolder(viewGroup, listener);
      case 4:
        return new ContentMediaHolder(viewGroup, listener);
      case 5:
        return new ContentLabelHolder(viewGroup, listener);
      case 6:
        return new ContentMapHolder(viewGroup, listener);
      case 7:
        return new ContentActionHolder(viewGroup, listener);
      default:
        return new ContentDivHolder(viewGroup);
    }
  }

  /**
   * Only stores the flag; the confirm row picks it up on its next bind, so the caller has to
   * notify a change for that row to restyle it.
   */
  public void setAction(boolean action) {
    actionEnabled = action;
  }

  public void setData(ArrayList<NewContent> data) {
    items.clear();
    items.addAll(data);
    // Rebinds every visible row, which also redraws each item's stored error.
    notifyDataSetChanged();
  }

  /**
   * Text form content view holder.
   */
  public static class ContentFormHolder extends RecyclerView.ViewHolder {

    public final QualeBexTextView titleView;
    public final EditText formInput;
    public final QualeBexTextView formError;
    public final AppCompatImageView formButton;
    public NewContent content;
    public final NewDiscussionFormListener listener;
    /**
     * Clears the shown and stored error as soon as the field holds any text; an empty field leaves
     * the error as it is.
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
        }
      }
    };

    public ContentFormHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_form, container, false));
      titleView = itemView.findViewById(R.id.new_content_form_title);
      formInput = itemView.findViewById(R.id.new_content_form);
      formError = itemView.findViewById(R.id.new_content_form_error);
      formButton = itemView.findViewById(R.id.new_content_form_btn);
      this.listener = listener;
    }

    /**
     * Fills the row from the item and hands its EditText to the host on every bind, together with
     * the item's id.
     */
    public void bind(NewContent newContent) {
      content = newContent;
      // The tag holds the item's content type; the checks below and setFormEdit compare against
      // it.
      itemView.setTag(content.getContentType());
      listener.onTextChange(formInput, content.getContentId());
      titleView.setText(content.getTitle());
      formInput.setHint(content.getDescription());
      formButton.setImageDrawable(content.getIcon());
      // Picker-style rows get a read-only field: not focusable, TYPE_NULL so no keyboard input,
      // hyphens stripped from the shown value (for example "a-b" shows "ab"), and the error
      // watcher taken off.
      if(itemView.getTag().equals(NewContent.ContentType.POP_UP) || itemView.getTag().equals(NewContent.ContentType.DROP_MENU) ){
        formInput.setFocusable(false);
        formInput.setFocusableInTouchMode(false);
        formInput.setClickable(false);
        formInput.setText(content.getValue().replaceAll("-",""));
        formInput.setInputType(InputType.TYPE_NULL);
        formInput.setOnClickListener(v-> listener.onShowKeyboard());
        formInput.removeTextChangedListener(errorListener);
      }
      else{
        // Free-text rows capitalise each word. The watcher is attached before the value is set, so
        // a non-empty value already clears the stored error through resetInputError before the
        // error check below runs.
        formInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        formInput.addTextChangedListener(errorListener);
        formInput.setText(content.getValue());
      }
      // The trailing icon always calls onShowKeyboard, whatever the row's type.
      formButton.setOnClickListener(v->  listener.onShowKeyboard());
      if (content.getError().isEmpty()) {
        resetInputError();
      } else {
        setInputError(content.getError());
      }
    }

    /**
     * Clears the error in the item as well as on screen, so it stays gone after a rebind.
     */
    public void resetInputError() {
      formError.setText("");
      content.setError("");
      formError.setVisibility(View.GONE);
    }

    /**
     * Shows the message without storing it; the item's error is left unchanged.
     */
    public void setInputError(String message) {
      formError.setVisibility(View.VISIBLE);
      formError.setText(message);
    }

    /**
     * For a row tagged POSITION, the field shows the text without hyphens while the item keeps the
     * full text; for any other row only the field changes and the item's value is not written
     * here.
     */
    public void setFormEdit(String text){
      if(itemView.getTag().equals(NewContent.ContentType.POSITION)) {
        formInput.setText(text.replaceAll("-",""));
        content.setValue(text);
      }
      else formInput.setText(text);
    }
  }

  /**
   * Label content view holder.
   */
  public static class ContentLabelHolder extends RecyclerView.ViewHolder {

    public static final int labelKey = 0;
    public final QualeBexTextView descView;
    public final QualeBexTextView errorView;
    public NewContent content;
    public final NewDiscussionFormListener listener;

    public ContentLabelHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_label, container, false));
      descView = itemView.findViewById(R.id.new_content_label_desc);
      errorView = itemView.findViewById(R.id.new_content_label_error);
      this.listener = listener;
    }

    /**
     * Shows a single tappable line whose tap asks the host to open a chooser for this item's
     * content type.
     */
    public void bind(NewContent newContent) {
      content = newContent;
      itemView.setTag(content.getContentType());
      // Until a zone is chosen the row shows its title.
      descView.setText(content.getValue().isEmpty() ? content.getTitle() : content.getValue());
      descView.setOnClickListener(v-> listener.onItemSelected(content.getContentType()));
      if (content.getError().isEmpty()) {
        resetInputError();
      } else {
        setInputError(content.getError());
      }
    }

    public void resetInputError() {
      errorView.setText("");
      content.setError("");
      errorView.setVisibility(View.GONE);
    }

    public void setInputError(String message) {
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(message);
    }

    /**
     * Writes the chosen text to both the label and the item, so the next bind shows the value
     * instead of the title.
     */
    public void setFormEdit(String text){
      descView.setText(text);
      content.setValue(text);
    }
  }

  /**
   * Map content view holder.
   */
  public static class ContentMapHolder extends RecyclerView.ViewHolder {

    public static final int mapKey = 0;
    public final MapView mapView;
    public final View formContainer;
    public final QualeBexTextView formTitle;
    public final EditText formInput;
    public final AppCompatImageView formButton;
    public final View mapContainer;
    public final QualeBexTextView mapTitle;
    public final QualeBexTextView mapAddress;
    public final QualeBexTextView errorView;
    /**
     * One MarkerOptions is shared by every marker this holder adds; position() changes it in place
     * before each addMarker.
     */
    public final MarkerOptions markerOptions;
    public NewContent content;
    public final NewDiscussionFormListener listener;
    /**
     * Clears the shown and stored error once the field holds text.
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
          errorView.setText("");
          content.setError("");
          errorView.setVisibility(View.GONE);
        }
      }
    };

    public ContentMapHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_map, container, false));
      formContainer = itemView.findViewById(R.id.new_content_form_container);
      formTitle = itemView.findViewById(R.id.new_content_form_title);
      formInput = itemView.findViewById(R.id.new_content_form);
      formButton = itemView.findViewById(R.id.new_content_form_btn);
      formButton.setOnClickListener(v-> {
        listener.onShowKeyboard();
      });
      mapContainer = itemView.findViewById(R.id.new_content_map_container);
      mapTitle = itemView.findViewById(R.id.new_content_map_title);
      mapAddress = itemView.findViewById(R.id.map_address);
      errorView = itemView.findViewById(R.id.new_content_error);
      // The close button on the map panel returns the row to its empty state: field and icon
      // visible, map hidden. The item's value is not changed.
      itemView.findViewById(R.id.map_address_close_btn_container).setOnClickListener(v-> {
        formContainer.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.GONE);
        formButton.setVisibility(View.VISIBLE);
      });
      //init the google map
      mapView = (MapView) itemView.findViewById(R.id.map_view);
      // The MapView gets its lifecycle calls here with an empty Bundle, right after inflation, so
      // it can draw inside the list.
      mapView.onCreate(new Bundle());
      mapView.onStart();
      markerOptions = new MarkerOptions();
      mapView.getMapAsync(callback-> {
        // A tap on the map replaces any marker with one at the tapped point and centres the camera
        // there at zoom level 10; the item's value is not changed by this.
        callback.setOnMapClickListener(latLng -> {
          callback.clear();
          callback.addMarker(markerOptions.position(latLng));
          callback.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        });
      });
      // A new row starts in the empty state until bind or setFormEdit decides otherwise.
      formContainer.setVisibility(View.VISIBLE);
      mapContainer.setVisibility(View.GONE);
      formButton.setVisibility(View.VISIBLE);

      this.listener = listener;
    }

    public void bind(NewContent newContent) {
      content = newContent;
      itemView.setTag(content.getContentType());
      // The field is always read-only here: not focusable, TYPE_NULL, hyphens stripped from the
      // shown value, watcher removed.
      listener.onTextChange(formInput, content.getContentId());
      formTitle.setText(content.getTitle());
      mapTitle.setText(content.getTitle());
      formInput.setHint(content.getDescription());
      formButton.setImageDrawable(content.getIcon());
      formInput.setFocusable(false);
      formInput.setFocusableInTouchMode(false);
      formInput.setClickable(false);
      formInput.setText(content.getValue().replaceAll("-",""));
      formInput.setInputType(InputType.TYPE_NULL);
      formInput.setOnClickListener(v-> listener.onShowKeyboard());
      formInput.removeTextChangedListener(errorListener);

      // A view has only one click listener, so this replaces the onShowKeyboard listener set
      // above; tapping the field asks the host to choose a position for this content type.
      formInput.setOnClickListener(v -> listener.onItemSelected(content.getContentType()));
      // A stored value means a position was chosen, so the map panel is shown instead of the
      // field; an empty value shows the field.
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

    /**
     * Clears the message text and the item's error; the error view's visibility is not changed
     * here.
     */
    public void resetInputError() {
      errorView.setText("");
      content.setError("");
    }

    /**
     * An empty latLon returns the row to the empty state and returns early, leaving the item and
     * the map untouched. Otherwise the address is shown, latLon is stored as the item's value, and
     * once the map is ready the marker is redrawn at latLng at zoom 10.
     */
    public void setFormEdit(String latLon, String address, LatLng latLng){
          if(!latLon.isEmpty()) {
            mapAddress.setText(address);
            content.setValue(latLon);
            formContainer.setVisibility(View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
            formButton.setVisibility(View.GONE);
          }
          else{
            formContainer.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
            formButton.setVisibility(View.VISIBLE);
            return;
          }
          mapView.getMapAsync(callback-> {
            callback.clear();
            callback.addMarker(markerOptions.position(latLng));
            callback.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
          });


      }

    /**
     * Unlike the other holders, this stores the message in the item as well, so it is shown again
     * on the next bind.
     */
    public void setInputError(String message) {
      errorView.setText(message);
      content.setError(message);
    }
  }


  /**
   * Media content view holder.
   */
  public static class ContentMediaHolder extends RecyclerView.ViewHolder {

    public static final int mediaKey = 0;
    public final QualeBexTextView titleView;
    public final QualeBexTextView editButton;
    public final QualeBexTextView errorView;

    /**
     * Each media holder asks the host for the adapter of its horizontal list and attaches an
     * ItemTouchHelper built on that adapter, so touch gestures on the media list are handled
     * through it.
     */
    public ContentMediaHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_media, container, false));
      titleView = itemView.findViewById(R.id.new_content_media_title);
      editButton = itemView.findViewById(R.id.new_content_media_edit);
      RecyclerView recyclerView = itemView.findViewById(R.id.new_content_media_recycler);
      errorView = itemView.findViewById(R.id.new_content_media_error);
      // The tag is fixed at creation, since this holder only ever shows MEDIA items.
      itemView.setTag(NewContent.ContentType.MEDIA);
      recyclerView.setLayoutManager(
              new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
      NewContentMediaAdapter adapter = listener.onContentMediaAdapter();
      recyclerView.setAdapter(adapter);
      RecyclerTouchHelper recyclerTouchHelper = new RecyclerTouchHelper(adapter);
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(recyclerTouchHelper);
      itemTouchHelper.attachToRecyclerView(recyclerView);
      itemView.setOnClickListener(v->listener.onShowKeyboard());
    }

    /**
     * The item is not kept; only its title and error are read, and error changes here never write
     * back to it.
     */
    public void bind(NewContent newContent) {
      String title = newContent.getTitle();
      titleView.setText(title);
      errorView.setVisibility(View.GONE);
      if (newContent.getError().isEmpty()) {
        resetInputError();
      } else {
        setInputError(newContent.getError());
      }
    }

    /**
     * true sets the button label to the done string, false to the edit string.
     */
    public void onEditBtnAction(boolean isEditAction) {
      String buttonEditText;
      if (isEditAction) {
        buttonEditText = itemView.getContext().getString(R.string.done);
      } else {
        buttonEditText = itemView.getContext().getString(R.string.edit);
      }
      editButton.setText(buttonEditText);
    }

    /**
     * The argument hides the button when true and shows it when false.
     */
    public void onShowEditBtn(boolean hideButton) {
      int buttonState = View.VISIBLE;
      if (hideButton) {
        buttonState = View.GONE;
      }
      editButton.setVisibility(buttonState);
    }

    public void resetInputError() {
      errorView.setText("");
      errorView.setVisibility(View.GONE);
    }

    public void setInputError(String message) {
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(message);
    }
  }

  /**
   * Description content view holder.
   */
  public static class ContentDescHolder extends RecyclerView.ViewHolder {

    public static final int descKey = 0;
    public final QualeBexTextView titleView;
    public final EditText input;
    public final QualeBexTextView errorView;
    public NewContent content;
    /**
     * Clears the shown and stored error once the field holds text.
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
          errorView.setText("");
          content.setError("");
          errorView.setVisibility(View.GONE);
        }
      }
    };

    public ContentDescHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_desc, container, false));
      CardView inputBkg = itemView.findViewById(R.id.new_content_desc_bkg);
      titleView = itemView.findViewById(R.id.new_content_desc_title);
      input = itemView.findViewById(R.id.new_content_desc);
      // Places the cursor at the start before any text is bound.
      input.setSelection(0);
      errorView = itemView.findViewById(R.id.new_content_desc_error);
      itemView.setTag(NewContent.ContentType.DESCRIPTION);
      // Tapping the card around the field requests the keyboard and moves the cursor to the end of
      // the current text.
      inputBkg.setOnClickListener(v -> {
        listener.onShowKeyboard();
        input.setSelection(input.getText().length());
      });
      // The field is handed to the host once, at creation, always with the DESCRIPTION id, rather
      // than on each bind.
      listener.onTextChange(input, NewContent.ContentId.DESCRIPTION);
      input.addTextChangedListener(errorListener);
      itemView.setOnClickListener(v->listener.onShowKeyboard());
    }

    public void bind(NewContent newContent) {
      content = newContent;
      String title = newContent.getTitle();
      titleView.setText(title);
      String description = newContent.getDescription();
      input.setHint(description);
      // The watcher is taken off while the field is filled from the model, so that the model's
      // error stays marked; only the user's typing clears it.
      input.removeTextChangedListener(errorListener);
      input.setText(newContent.getValue());
      input.addTextChangedListener(errorListener);
      if (newContent.getError().isEmpty()) {
        resetInputError();
      } else {
        setInputError(newContent.getError());
      }
    }

    /**
     * Hides the message only; the item's error is cleared by the watcher, not here.
     */
    public void resetInputError() {
      errorView.setText("");
      errorView.setVisibility(View.GONE);
    }

    public void setInputError(String message) {
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(message);
    }
  }

  /**
   * Div content view holder.
   */
  public static final class ContentDivHolder extends RecyclerView.ViewHolder {

    public ContentDivHolder(ViewGroup container) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_div, container, false));
    }
  }

  /**
   * Confirm content view holder.
   */
  public static class ContentActionHolder extends RecyclerView.ViewHolder {

    public static final int actionKey = 0;
    public final QualeBexTextView confirmButton;
    public final LinearLayout container;

    /**
     * A tap on the container always calls sendData; bind changes only the colours, not this
     * listener.
     */
    public ContentActionHolder(ViewGroup container, NewDiscussionFormListener listener) {
      super(ViewInflater.inflate(container, R.layout.item_new_content_action, container, false));
      this.container = itemView.findViewById(R.id.content_confirm_btn_container);
      confirmButton = itemView.findViewById(R.id.content_confirm_btn);
      this.container.setOnClickListener(view -> {
        listener.sendData();
      });
    }

    /**
     * true uses the active text colour and background; false uses the deactivated ones.
     */
    public void bind(boolean isActionEnabled){
      LinearLayout container = this.container;
      if (isActionEnabled) {
        confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(), R.color.buttonActiveTextColor));
        container.setBackground( ContextCompat.getDrawable(container.getContext(), R.drawable.button_active));
      } else {
        confirmButton.setTextColor(ContextCompat.getColor(confirmButton.getContext(), R.color.buttonDeactivatedTextColor));
        container.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.button_deactivated));
      }
    }
  }

  /**
   * Callbacks of the discussion form.
   */
  public interface NewDiscussionFormListener {
    /**
     * Called when the confirm row's container is tapped.
     */
    void sendData();
    /**
     * Called from taps on icons, read-only fields, the description card and media rows.
     */
    void onShowKeyboard();
    /**
     * Called with the item's content type when a label row or the map row's field is tapped.
     */
    void onItemSelected(NewContent.ContentType contentType);
    /**
     * Called once for each media holder created, to get the adapter for its inner list.
     */
    NewContentMediaAdapter onContentMediaAdapter();
    /**
     * Receives a row's EditText with its content id; form and map rows call it on each bind, the
     * description row once at creation.
     */
    void onTextChange(EditText inputText, NewContent.ContentId contentId);
  }
}
