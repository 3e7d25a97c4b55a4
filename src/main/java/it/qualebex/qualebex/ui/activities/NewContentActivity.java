/*
 * Hosts the steps of a new-post form in one container: show() swaps fragments and remembers the
 * visible one in currentFragment, which every form callback checks before acting. Callbacks from
 * the form rows (media edit buttons, position, errors, progress) arrive through the listener
 * interfaces and are routed to the row holder found by its tag in the form's RecyclerView. Each
 * callback tests the holder classes of all three form adapters, because the same activity serves
 * the report, discussion and event forms. The bottom player sheet gets first say on back presses,
 * and its state drives statusView on resume, play and stop. Subclasses override showFirstStep and
 * hasTypeStep to drop the category step.
 */
package it.qualebex.qualebex.ui.activities;

import android.location.Address;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.NewContentError;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.fragments.NewTypeUploadFragment;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.listener.NewTypeUploadEventListener;
import it.qualebex.qualebex.ui.listener.UploadListener;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.MapUtil;
import it.qualebex.network.uielements.CoreFragment;

/**
 * Screen for sending a report in two steps: its category (NewTypeUploadFragment), then the form
 * (NewContentUploadFragment). The discussion and event screens reuse it with their form as the
 * only step. statusView is the player bar.
 */
public class NewContentActivity extends PermissionsActivity implements UploadListener, NewTypeUploadEventListener, BottomPlayerSheetListener {
    /**
     * The fragment last passed to show(); the casts in findRow, onShowEditMedia and setPosition
     * rely on it being the form when a row is found.
     */
    public CoreFragment currentFragment;
    public CityHelper cityHelper;
    public BottomPlayerSheetDialog bottomPlayerSheet;
    public View statusView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        // statusView must be looked up before the player sheet is built, because the sheet is
        // given it.
        statusView = findViewById(R.id.player_view_container);
        bottomPlayerSheet = new BottomPlayerSheetDialog(statusView, findViewById(R.id.progress_container));
        cityHelper = CityHelper.newInstance(this);
        showFirstStep();
    }

    /**
     * The category list is told through TYPE_KEY that it lists CONTENT categories; subclasses
     * replace this step with their own form.
     */
    public void showFirstStep() {
        Bundle data = new Bundle();
        data.putString("TYPE_KEY", UploadFragment.UploadType.CONTENT.name());
        show(new NewTypeUploadFragment(), data);
    }

    /**
     * Whether a category is picked before the form.
     */
    public boolean hasTypeStep() {
        return true;
    }

    /**
     * Every step hides the action bar and replaces whatever the container held. Arguments are set
     * before the commit, and data may be null.
     */
    public final void show(CoreFragment fragment, @Nullable Bundle data) {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        currentFragment = fragment;
        fragment.setArguments(data);
        // commit() runs the transaction later, so the new fragment's views may not exist yet when
        // this returns; findRow copes with a missing list.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_content_container, fragment).commit();
    }

    /**
     * The category picked: its title heads the form and its name is sent as the report type.
     */
    @Override
    public void uploadNewContent(String title, String uploadType) {
        // The form replaces the category list, so a back press must rebuild the list through
        // showFirstStep.
        Bundle data = new Bundle();
        data.putString("TITLE", title);
        data.putString("ID_KEY", uploadType);
        show(new NewContentUploadFragment(), data);
    }

    /**
     * The holder of the form row of this kind, when it is on screen.
     */
    public final RecyclerView.ViewHolder findRow(NewContent.ContentType type) {
        // Returns null when the form is not the current step, its list is not built, or no row
        // carries this ContentType as its view tag, for example after it is scrolled off and
        // recycled.
        if (!(currentFragment instanceof NewContentUploadFragment)) return null;
        RecyclerView list = ((NewContentUploadFragment) currentFragment).getNewContentRecycler();
        View row = list == null ? null : list.findViewWithTag(type);
        return row == null ? null : list.findContainingViewHolder(row);
    }

    @Override
    public void onEditMediaType(boolean isShow) {
        // At most one holder class matches; with no row on screen the call does nothing.
        RecyclerView.ViewHolder holder = findRow(NewContent.ContentType.MEDIA);
        if (holder instanceof NewContentAdapter.ContentMediaHolder) ((NewContentAdapter.ContentMediaHolder) holder).onEditBtnAction(isShow);
        else if (holder instanceof NewDiscussionAdapter.ContentMediaHolder) ((NewDiscussionAdapter.ContentMediaHolder) holder).onEditBtnAction(isShow);
        else if (holder instanceof NewEventAdapter.ContentMediaHolder) ((NewEventAdapter.ContentMediaHolder) holder).onEditBtnAction(isShow);
    }

    @Override
    public void onShowEditMedia(boolean isShow) {
        RecyclerView.ViewHolder holder = findRow(NewContent.ContentType.MEDIA);
        if (holder instanceof NewContentAdapter.ContentMediaHolder) ((NewContentAdapter.ContentMediaHolder) holder).onShowEditBtn(isShow);
        else if (holder instanceof NewDiscussionAdapter.ContentMediaHolder) ((NewDiscussionAdapter.ContentMediaHolder) holder).onShowEditBtn(isShow);
        else if (holder instanceof NewEventAdapter.ContentMediaHolder) ((NewEventAdapter.ContentMediaHolder) holder).onShowEditBtn(isShow);
        // A non-null holder means findRow saw the form as current, so the cast cannot fail here.
        if (holder != null) ((NewContentUploadFragment) currentFragment).checkEnableConfirmBtn();
    }

    @Override
    public void showProgress(boolean visible) {
        if (currentFragment instanceof NewContentUploadFragment)
            ((NewContentUploadFragment) currentFragment).showProgress(visible);
    }

    /**
     * Fills the position row from a geocoded address: "street - number, - city - (province)".
     * A missing street, number or city shows its error and keeps the place unset.
     */
    @Override
    public void setPosition(Address address) {
        // With the position row off screen the address is dropped and the stored coordinates stay
        // as they were.
        RecyclerView.ViewHolder holder = findRow(NewContent.ContentType.POSITION);
        if (holder == null) return;
        String city = address.getLocality();
        String street = address.getThoroughfare();
        String number = address.getSubThoroughfare();
        boolean hasCity = city != null && !city.isEmpty();
        // The province is only looked up when a city exists.
        String province = hasCity ? cityHelper.getProvinceForCity(city) : "";
        String title;
        String error = null;
        // Street, then number, then city are checked in that order, and only the first missing
        // part's error is shown. Example with city "Milano" and province "MI": no number gives
        // "Via Roma - Milano - (MI)" with the number error; all parts give "Via Roma - 5, - Milano
        // - (MI)".
        if (street == null || street.isEmpty()) {
            error = getString(R.string.new_content_street_missing);
            title = hasCity ? String.format("%s - (%s)", city, province) : "";
        } else if (number == null || number.isEmpty()) {
            error = getString(R.string.new_content_street_code_missing);
            title = hasCity ? String.format("%s - %s - (%s)", street, city, province) : "";
        } else if (!hasCity) {
            error = getString(R.string.new_content_location_missing);
            title = "";
        } else {
            title = String.format("%s - %s, - %s - (%s)", street, number, city, province);
        }
        // The point is shown on the map row even when the address has an error; it is stored only
        // when there is none.
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        String readable = MapUtil.getAddress(this, address);
        if (holder instanceof NewContentAdapter.ContentMapHolder) {
            NewContentAdapter.ContentMapHolder row = (NewContentAdapter.ContentMapHolder) holder;
            row.setFormEdit(title, readable, latLng);
            if (error != null) row.setInputError(error); else row.resetInputError();
        } else if (holder instanceof NewDiscussionAdapter.ContentMapHolder) {
            NewDiscussionAdapter.ContentMapHolder row = (NewDiscussionAdapter.ContentMapHolder) holder;
            row.setFormEdit(title, readable, latLng);
            if (error != null) row.setInputError(error); else row.resetInputError();
        } else if (holder instanceof NewEventAdapter.ContentMapHolder) {
            NewEventAdapter.ContentMapHolder row = (NewEventAdapter.ContentMapHolder) holder;
            row.setFormEdit(title, readable, latLng);
            if (error != null) row.setInputError(error); else row.resetInputError();
        }
        // The non-null holder above proves the form is current, so this cast holds.
        NewContentUploadFragment fragment = (NewContentUploadFragment) currentFragment;
        // Any error clears the coordinates, so the confirm check sees no place until a full
        // address is set.
        fragment.setCoordinates(error == null ? latLng : null);
        fragment.checkEnableConfirmBtn();
    }

    @Override
    public void checkIsFormError(NewContentError error) {
        if (currentFragment instanceof NewContentUploadFragment)
            ((NewContentUploadFragment) currentFragment).checkIsFormError(error);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE keeps the bar's space in the layout, unlike onPlayerStop, which uses GONE.
        if (bottomPlayerSheet.onResume())
            runOnUiThread(() -> statusView.setVisibility(View.VISIBLE));
        else
            statusView.setVisibility(View.INVISIBLE);
    }

    /**
     * Back from the form returns to the category list; from the first step it leaves.
     */
    @Override
    public void onBackPressed() {
        // When the player sheet answers false, it has used the press and nothing else happens.
        if (!bottomPlayerSheet.onBackPressed()) return;
        // Subclasses return false from hasTypeStep, so back from their form leaves the screen.
        if (currentFragment instanceof NewContentUploadFragment && hasTypeStep())
            showFirstStep();
        else
            super.onBackPressed();
    }

    @Override
    public void onPlaying(boolean isPlaying) {
        // Posted to the UI thread so the view change works whichever thread the player reports
        // from.
        runOnUiThread(() -> statusView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(() -> statusView.setVisibility(View.GONE));
    }
}
