/*
 * Runs a two-step product listing flow in one container. It first shows NewTypeUploadFragment with
 * the PRODUCT upload type, and when that fragment reports a choice through uploadNewContent it
 * swaps in NewProductUploadFragment. The shared currentFragment field records which step is on
 * screen. Every form callback (media edit, progress, address, form errors) acts only while that
 * field holds the product fragment, so callbacks that arrive during the type step do nothing. Back
 * from the product form returns to the type step, and the bottom player sheet decides whether back
 * is consumed and sets the fragment's bottom margin.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.NewContentError;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.NewTypeUploadFragment;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.listener.NewTypeUploadEventListener;
import it.qualebex.qualebex.ui.listener.UploadListener;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.MapUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.util.Locale;

public class NewProductActivity extends PermissionsActivity
        implements UploadListener, NewTypeUploadEventListener, BottomPlayerSheetListener {

    /**
     * The fragment last placed in activity_content_container. Its instanceof checks route the form
     * callbacks, and the margin helpers read its view.
     */
    public CoreFragment currentFragment;
    public CityHelper cityHelper;

    public BottomPlayerSheetDialog bottomPlayerSheet;
    public View playerViewContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        View progressView = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);
        bottomPlayerSheet = new BottomPlayerSheetDialog(playerViewContainer, progressView);
        cityHelper = CityHelper.newInstance(this);

        // The flow opens at the type step every time onCreate runs, including when the activity is
        // recreated.
        showTypeUploadFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the player sheet's onResume returns true, the fragment gets the larger bottom
        // margin. Otherwise the player container is made invisible, which hides it but keeps its
        // layout space.
        if (bottomPlayerSheet.onResume())
            runOnUiThread(this::showPlayerViewMarginBottom);
        else
            playerViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Also called by onBackPressed to leave the product form. The type fragment receives the
     * upload kind through the TYPE_KEY argument.
     */
    public final void showTypeUploadFragment(){
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new NewTypeUploadFragment();

        Bundle data = new Bundle();
        data.putString("TYPE_KEY", UploadFragment.UploadType.PRODUCT.name());

        currentFragment.setArguments(data);

        // replace removes whatever fragment is in the container, so the two steps never stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_content_container, currentFragment, "NewTypeUploadFragment")
                .commit();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewProductActivity.class));
    }

    /**
     * Called by the type fragment with the chosen title and type. The type string goes to the form
     * fragment as ID_KEY and also names the analytics event.
     */
    @Override
    public void uploadNewContent(String title, String uploadType) {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new NewProductUploadFragment();

        Bundle data = new Bundle();
        data.putString("TITLE", title);
        data.putString("ID_KEY", uploadType);

        currentFragment.setArguments(data);

        // After the commit, an analytics event is sent whose name is uploadType in lower case with
        // spaces turned into underscores. For example, "Home Garden" gives
        // "home_garden_ads_and_deals_start".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_content_container, currentFragment, "NewProductUploadFragment")
                .commit();


        ((MainAppLauncher) getApplicationContext()).getAnalytics()
                .trackEvent(11, 27,
                        String.format("%s_ads_and_deals_start", uploadType.toLowerCase(Locale.ROOT).replaceAll(" ", "_")));
    }

    @Override
    public void onEditMediaType(boolean isShow) {

        // The media row is found by its MEDIA view tag, and findViewWithTag returns null if that
        // row is not laid out. Any exception, including a failed cast, is swallowed, and the call
        // then has no effect.
        if (currentFragment instanceof NewProductUploadFragment) {
            try {
                RecyclerView list = ((NewProductUploadFragment) currentFragment).getNewContentRecycler();
                NewProductAdapter.ContentMediaHolder mediaHolder =
                        (NewProductAdapter.ContentMediaHolder) list.findContainingViewHolder(list.findViewWithTag(NewContent.ContentType.MEDIA));

                if (mediaHolder != null)
                    mediaHolder.onEditBtnAction(isShow);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Uses the same MEDIA row lookup as onEditMediaType. After the edit button is toggled, the
     * fragment re-evaluates whether the confirm button is enabled.
     */
    @Override
    public void onShowEditMedia(boolean isShow) {

        if (currentFragment instanceof NewProductUploadFragment) {
            try {
                RecyclerView list = ((NewProductUploadFragment) currentFragment).getNewContentRecycler();
                NewProductAdapter.ContentMediaHolder mediaHolder =
                        (NewProductAdapter.ContentMediaHolder) list.findContainingViewHolder(list.findViewWithTag(NewContent.ContentType.MEDIA));

                if (mediaHolder != null) {
                    mediaHolder.onShowEditBtn(isShow);
                    ((NewProductUploadFragment) currentFragment).checkEnableConfirmBtn();
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void showProgress(boolean visible) {

        // Progress requests that arrive during the type step are ignored.
        if (currentFragment instanceof NewProductUploadFragment)
            ((NewProductUploadFragment) currentFragment).showProgress(visible);
    }

    /**
     * Checks a picked address and fills the form's map row. Missing parts are checked in a fixed
     * order: street name, then house number, then locality. The first missing part sets its error
     * text, fills the row with what is known, rechecks the confirm button and returns. Only a
     * complete address clears the error and passes the coordinates to the fragment through
     * setCoordinates.
     */
    @Override
    public void setPosition(android.location.Address address) {

        if (currentFragment instanceof NewProductUploadFragment) {
            try {
                RecyclerView list = ((NewProductUploadFragment) currentFragment).getNewContentRecycler();

                NewProductAdapter.ContentMapHolder mapHolder =
                        (NewProductAdapter.ContentMapHolder) list.findContainingViewHolder(list.findViewWithTag(NewContent.ContentType.POSITION));

                String city = address.getLocality();

                String streetName = address.getThoroughfare();

                String streetCode = address.getSubThoroughfare();

                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                // With no map row on screen, the address is dropped and nothing changes.
                if (mapHolder != null) {
                    if (streetName == null || streetName.isEmpty()) {
                        mapHolder.setInputError(getString(R.string.new_content_street_missing));

                        // Without a street name, the label is the city plus its province, e.g.
                        // "Milano - (P)" where P is what cityHelper returns for Milano. If the
                        // city is missing too, setFormEdit is not called at all.
                        if (city != null && !city.isEmpty())
                            mapHolder.setFormEdit(
                                    String.format("%s - (%s)", city, cityHelper.getProvinceForCity(city)),
                                    MapUtil.getAddress(getContext(), address),
                                    latLng);

                        ((NewProductUploadFragment) currentFragment).checkEnableConfirmBtn();
                        return;
                    }

                    if (streetCode == null || streetCode.isEmpty()) {
                        mapHolder.setInputError(getString(R.string.new_content_street_code_missing));
                        // The row is first filled with an empty label. When a city is known,
                        // setFormEdit is called a second time with street, city and province, e.g.
                        // "Via Roma - Milano - (P)".
                        mapHolder.setFormEdit(
                                "",
                                MapUtil.getAddress(getContext(), address),
                                latLng);

                        if (city != null && !city.isEmpty())
                            mapHolder.setFormEdit(
                                    String.format("%s - %s - (%s)", streetName, city, cityHelper.getProvinceForCity(city)),
                                    MapUtil.getAddress(getContext(), address),
                                    latLng);

                        ((NewProductUploadFragment) currentFragment).checkEnableConfirmBtn();
                        return;
                    }

                    if (city == null || city.isEmpty()) {
                        mapHolder.setInputError(getString(R.string.new_content_location_missing));
                        mapHolder.setFormEdit(
                                "",
                                MapUtil.getAddress(getContext(), address),
                                latLng);

                        ((NewProductUploadFragment) currentFragment).checkEnableConfirmBtn();
                        return;
                    }

                    // For street "Via Roma", number "10" and city "Milano", the label reads "Via
                    // Roma - 10, - Milano - (P)", with P taken from cityHelper.
                    mapHolder.setFormEdit(
                            String.format("%s - %s, - %s - (%s)", streetName, streetCode, city, cityHelper.getProvinceForCity(city)),
                            MapUtil.getAddress(getContext(), address),
                            latLng);

                    mapHolder.resetInputError();

                    ((NewProductUploadFragment) currentFragment).setCoordinates(latLng);
                    ((NewProductUploadFragment) currentFragment).checkEnableConfirmBtn();
                }

            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void checkIsFormError(NewContentError error) {
        // Form errors are forwarded only while the product step is shown.
        if (currentFragment instanceof NewProductUploadFragment)
            ((NewProductUploadFragment) currentFragment).checkIsFormError(error);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheet;
    }

    @Override
    public void onBackPressed() {
        // The player sheet handles the press first, and back navigates only when it returns true;
        // otherwise the press is consumed. From the product form, back shows the type step again
        // instead of closing the activity.
        final boolean hide = bottomPlayerSheet.onBackPressed();

        if (hide) {
            if (currentFragment instanceof NewProductUploadFragment)
                showTypeUploadFragment();
            else
                super.onBackPressed();
        }
    }

    /**
     * While playing, the fragment gets the larger "plus" bottom margin, which leaves room for the
     * player, as on resume. When stopped, it gets the plain margin.
     */
    @Override
    public void onPlaying(boolean isPlaying) {
        // isPlaying is not read, so every call applies the larger margin.
        runOnUiThread(this::showPlayerViewMarginBottom);
    }

    @Override
    public void onPlayerStop() {
        // When the player stops, the plain bottom margin is restored.
        runOnUiThread(this::hidePlayerViewMarginBottom);
    }

    /**
     * Requires the current fragment's view to exist and its layout params to be
     * MarginLayoutParams; otherwise getView() or the cast fails.
     */
    private void showPlayerViewMarginBottom() {
        final ConstraintLayout.MarginLayoutParams layoutParams =
                (ConstraintLayout.MarginLayoutParams) currentFragment.getView().getLayoutParams();

        int margin = getResources().getDimensionPixelSize(R.dimen.new_content_fragment_margin_bottom_plus);

        layoutParams.bottomMargin = margin;

        // The params are set again so that the view is laid out with the new margin.
        currentFragment.getView().setLayoutParams(layoutParams);
    }

    private void hidePlayerViewMarginBottom() {
        final ConstraintLayout.MarginLayoutParams layoutParams =
                (ConstraintLayout.MarginLayoutParams) currentFragment.getView().getLayoutParams();

        int margin = getResources().getDimensionPixelSize(R.dimen.new_content_fragment_margin_bottom);

        layoutParams.bottomMargin = margin;

        currentFragment.getView().setLayoutParams(layoutParams);
    }
}
