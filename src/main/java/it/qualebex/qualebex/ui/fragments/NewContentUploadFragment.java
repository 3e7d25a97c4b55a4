/*
 * Builds a report form as a list of NewContent rows, shows it through an adapter and turns the
 * rows into request parameters. onCreateView reads the arguments, then calls buildRows and
 * createAdapter; subclasses override these, together with putParams, getUploadType, setFormAction,
 * refreshRow and the zone dialog hooks, to make their own forms. Typed text reaches the rows
 * through watch, which runs checkEnableConfirmBtn on every change. sendData either marks the
 * missing required rows or collects the title, description, address parts, coordinates and the
 * subclass's params, and hands them with the media list to uploadNewContent.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import app.listeners2.NewContentItemRefresher;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.NewContentError;
import it.qualebex.qualebex.ui.activities.DispatchClickListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Form of a new report ("segnalazione") of the category picked before (arguments "TITLE" and
 * "ID_KEY"): photos or a video, title, description, who may see it and where it happened. The
 * discussion, event and listing forms build on it with their own rows and adapter. Each row's
 * value lives in its NewContent; the confirm row turns active once every required row is filled.
 */
public class NewContentUploadFragment extends UploadFragment implements NewContentAdapter.NewContentFormListener {
    public RecyclerView recyclerView;
    public View progressView;
    public KeyboardUtil keyboardUtil;
    public final ArrayList<NewContent> rows = new ArrayList<>();
    /**
     * Who may see the content: 0 or 1, the two choices of the zone dialog.
     */
    public final AtomicInteger selectedZone = new AtomicInteger();
    public LatLng coordinates;
    public boolean keyboardVisible;
    public String typeTitle;
    public String typeName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_content_upload, container, false);
        // Without arguments, typeTitle and typeName stay null: the toolbar keeps its default title
        // and putParams puts a null "type".
        if (getArguments() != null) {
            typeTitle = getArguments().getString("TITLE");
            typeName = getArguments().getString("ID_KEY");
        }
        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) {
            toolbar.showBack();
            if (typeTitle != null) toolbar.setTitle(typeTitle, CNToolbar.GRAVITY_CENTER);
        }
        progressView = view.findViewById(R.id.progress_container);
        if (getActivity() != null) keyboardUtil = new KeyboardUtil(getActivity());
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The form's adapters keep rows out of recycling and send change events for every row; a
        // change animation would leave the old copy of such a row drawn over the new one.
        recyclerView.setItemAnimator(null);
        // buildRows must run before createAdapter, because each adapter is built on the rows list.
        buildRows();
        recyclerView.setAdapter(createAdapter());
        return view;
    }

    /**
     * The report rows.
     */
    public void buildRows() {
        // The media row has no id, so isRequired never asks for it and findRow(id) lookups by a
        // real id never return it.
        addRow(NewContent.ContentType.MEDIA, null, R.string.upload_media, 0);
        addRow(NewContent.ContentType.INPUT, NewContent.ContentId.TITLE, R.string.upload_title, R.string.upload_title_hint);
        addRow(NewContent.ContentType.DESCRIPTION, NewContent.ContentId.DESCRIPTION, R.string.upload_description, R.string.upload_description_hint);
        addZoneAndPositionRows();
    }

    /**
     * Shared tail of every form. The action row must stay last, because checkEnableConfirmBtn
     * redraws the row at rows.size() - 1.
     */
    public final void addZoneAndPositionRows() {
        addRow(NewContent.ContentType.POP_UP, null, R.string.upload_zone, R.string.upload_zone);
        addRow(NewContent.ContentType.POSITION, NewContent.ContentId.ADDRESS, R.string.upload_position, R.string.upload_position_hint);
        addRow(NewContent.ContentType.ACTION, null, 0, 0);
    }

    public final void addRow(NewContent.ContentType type, NewContent.ContentId id, @StringRes int title, @StringRes int hint) {
        // A resource id of 0 means the row has no text, so it gets "" instead of a getString call.
        rows.add(new NewContent(type, id, title == 0 ? "" : getString(title), hint == 0 ? "" : getString(hint), null));
    }

    public RecyclerView.Adapter<?> createAdapter() {
        NewContentAdapter adapter = new NewContentAdapter(rows, this);
        setNewContentAdapter(adapter);
        return adapter;
    }

    public UploadType getUploadType() {
        return UploadType.CONTENT;
    }

    /**
     * The fields of this form besides title, description and address.
     */
    public void putParams(HashMap<String, String> params) {
        params.put("type", typeName);
        // Sends 0 or 1, the choice from the zone dialog.
        params.put("geo_visibility", String.valueOf(selectedZone.get()));
    }

    /**
     * The price row holds "true" when the content is free, otherwise the price typed.
     */
    public final void putPrice(HashMap<String, String> params) {
        // valueOf gives "" when the form has no price row, so free is then false and price is "".
        // For example, "true" gives free "1" and price "", while "12.50" gives free "0" and price
        // "12.50".
        boolean free = valueOf(NewContent.ContentId.PRICE).equalsIgnoreCase("true");
        params.put("free", free ? "1" : "0");
        params.put("price", free ? "" : valueOf(NewContent.ContentId.PRICE));
    }

    public void setFormAction(boolean enabled) {
        getNewContentAdapter().setAction(enabled);
    }

    /**
     * Redraws one row once the list is idle (rows change while the list binds them).
     */
    public void refreshRow(int position) {
        recyclerView.post(new NewContentItemRefresher(this, position));
    }

    public RecyclerView getNewContentRecycler() {
        return recyclerView;
    }

    public void setCoordinates(LatLng latLng) {
        coordinates = latLng;
    }

    public void showProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final NewContent findRow(NewContent.ContentId id) {
        for (NewContent row : rows) if (row.getContentId() == id) return row;
        return null;
    }

    public final String valueOf(NewContent.ContentId id) {
        NewContent row = findRow(id);
        // A missing row gives "", so callers can put the result straight into params.
        return row == null ? "" : row.getValue().trim();
    }

    public boolean isRequired(NewContent row) {
        NewContent.ContentId id = row.getContentId();
        // The zone row has no id, so it is recognised by its type; the other rows are recognised
        // by id. Ids such as DATE or PRICE only matter in forms that add those rows.
        return row.getContentType() == NewContent.ContentType.POP_UP || id == NewContent.ContentId.TITLE
                || id == NewContent.ContentId.DESCRIPTION || id == NewContent.ContentId.ADDRESS
                || id == NewContent.ContentId.DATE || id == NewContent.ContentId.PRICE;
    }

    public final boolean isComplete() {
        // A required row that is empty or only whitespace fails the check. The coordinates must
        // also have been set through setCoordinates, so text in the address row alone does not
        // complete the form.
        for (NewContent row : rows)
            if (isRequired(row) && row.getValue().trim().isEmpty()) return false;
        return coordinates != null;
    }

    public void checkEnableConfirmBtn() {
        setFormAction(isComplete());
        // The last row is the action row, and redrawing it shows the new enabled state.
        refreshRow(rows.size() - 1);
    }

    /**
     * Shows the server's field errors on the rows that hold those fields.
     */
    public void checkIsFormError(NewContentError error) {
        if (error == null) return;
        for (int i = 0; i < rows.size(); i++) {
            NewContent row = rows.get(i);
            // Rows without an id (media, zone, action) map to no server field.
            if (row.getContentId() == null) continue;
            // One row can map to several fields, and each message found is set in turn, so the
            // last match is the one the row keeps; for the price row, an error on "free" replaces
            // one on "price".
            for (String field : fieldsOf(row.getContentId())) {
                String message = error.getError(field);
                if (message != null) {
                    row.setError(message);
                    refreshRow(i);
                }
            }
        }
    }

    public static String[] fieldsOf(NewContent.ContentId id) {
        switch (id) {
            case DATE: return new String[]{"date_from", "date_to"};
            case HOURS: return new String[]{"date_hours"};
            case PRICE: return new String[]{"price", "free"};
            case ADDRESS: return new String[]{"address_street_name", "address_street_number", "address_city", "address_province", "address_latitude", "address_longitude"};
            // Every other id maps to its lowercase enum name, for example TITLE to "title" and
            // TAGS to "tags".
            default: return new String[]{id.name().toLowerCase(Locale.ROOT)};
        }
    }

    @Override
    public NewContentMediaAdapter onContentMediaAdapter() {
        // The media adapter is created on the first request and reused after that.
        return getNewContentMediaAdapter() != null ? getNewContentMediaAdapter() : setNewContentMediaAdapter(true);
    }

    /**
     * Marks the missing required rows, or sends the form with the picked media. The address row
     * holds "street - number, - city - (province)".
     */
    @Override
    public void sendData() {
        if (!isComplete()) {
            for (int i = 0; i < rows.size(); i++) {
                NewContent row = rows.get(i);
                // The address row is also marked when it has text but no coordinates, which
                // matches the coordinates rule in isComplete.
                if (isRequired(row) && (row.getValue().trim().isEmpty() || (row.getContentId() == NewContent.ContentId.ADDRESS && coordinates == null))) {
                    row.setError(getString(R.string.upload_required_field));
                    refreshRow(i);
                }
            }
            return;
        }
        if (keyboardUtil != null) keyboardUtil.hideKeyboard();
        HashMap<String, String> params = new HashMap<>();
        params.put("title", valueOf(NewContent.ContentId.TITLE));
        params.put("description", valueOf(NewContent.ContentId.DESCRIPTION));
        // For example, "Via Roma - 12, - Milano - (MI)" splits into "Via Roma", "12,", "Milano"
        // and "(MI)"; the number becomes "12" and the province "MI". With fewer than four parts,
        // the four address fields are left out and only the coordinates are sent.
        String[] address = valueOf(NewContent.ContentId.ADDRESS).split(" - ");
        if (address.length >= 4) {
            params.put("address_street_name", address[0]);
            params.put("address_street_number", address[1].replace(",", "").trim());
            params.put("address_city", address[2]);
            params.put("address_province", address[3].replaceAll("[()]", ""));
        }
        // isComplete returned true, so coordinates is not null here.
        params.put("address_latitude", String.valueOf(coordinates.latitude));
        params.put("address_longitude", String.valueOf(coordinates.longitude));
        putParams(params);
        Intent data = new Intent().putParcelableArrayListExtra("media", getNewMediaList());
        uploadNewContent(params, data, getUploadType());
    }

    @Override
    public void onItemSelected(NewContent.ContentType contentType) {
        // The position row opens the map picker, GPS takes the current location and the zone row
        // opens the dialog; any other row type shows the keyboard.
        switch (contentType) {
            case POSITION: onLocationPicker(); break;
            case GPS: onGpsLocation(); break;
            case POP_UP: showZoneDialog(); break;
            default: onShowKeyboard();
        }
    }

    @Override
    public void onShowKeyboard() {
        if (keyboardUtil != null) keyboardUtil.showKeyboard();
    }

    public void onHideKeyboard() {
        if (keyboardUtil != null) keyboardUtil.hideKeyboard();
    }

    @Override
    public void onTextChange(EditText editText, NewContent.ContentType contentType) {
        // Every row of this type is watched with the same field. Each call replaces the field's
        // tag, so the field writes into the last matching row.
        for (NewContent row : rows)
            if (row.getContentType() == contentType) watch(editText, row);
    }

    public void onTextChange(EditText editText, NewContent.ContentId contentId) {
        NewContent row = findRow(contentId);
        if (row != null) watch(editText, row);
    }

    /**
     * Typed text goes into the row's value. The address row is filled from the map, not typed.
     * The field keeps its row in its tag, so rebinding a field adds no second watcher.
     */
    public final void watch(EditText editText, NewContent row) {
        if (row.getContentId() == NewContent.ContentId.ADDRESS) return;
        boolean watched = editText.getTag() != null;
        // The tag is updated before the early return, so a recycled field writes into the row it
        // is now bound to.
        editText.setTag(row);
        if (watched) return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                ((NewContent) editText.getTag()).setValue(s.toString());
                // Each edit rechecks the whole form and redraws the action row.
                checkEnableConfirmBtn();
            }
        });
    }

    /**
     * Asks who may see the content: two radio rows and a confirm button that writes the choice
     * into the zone row.
     */
    public final void showZoneDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_zone, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        UserRowView first = view.findViewById(R.id.upload_zone_first);
        UserRowView second = view.findViewById(R.id.upload_zone_second);
        first.setTitle(getString(R.string.upload_edit_zone_1));
        second.setTitle(getString(R.string.upload_edit_zone_2));
        // The dialog opens with the current choice checked.
        first.setRadioChecked(selectedZone.get() == 0);
        second.setRadioChecked(selectedZone.get() == 1);
        bindZoneRows(first, second);
        view.findViewById(R.id.upload_zone_confirm).setOnClickListener(zoneConfirmListener(dialog));
        dialog.show();
    }

    public void bindZoneRows(UserRowView first, UserRowView second) {
        // Tapping a row sets selectedZone at once, so putParams sends the new zone even if the
        // dialog is closed without confirming.
        first.setOnSectionClickListener(() -> selectZone(0, first, second));
        second.setOnSectionClickListener(() -> selectZone(1, first, second));
    }

    public final void selectZone(int zone, UserRowView first, UserRowView second) {
        selectedZone.set(zone);
        // Both radios are set on each choice, so exactly one stays checked.
        first.setRadioChecked(zone == 0);
        second.setRadioChecked(zone == 1);
    }

    public View.OnClickListener zoneConfirmListener(AlertDialog dialog) {
        // Subclasses replace this with their own confirm listener.
        return new DispatchClickListener(3, this, dialog);
    }
}
