/*
 * Builds the settings menu and switches it between a guest layout and a signed-in layout.
 * onCreateView inflates the menu, keeps its rows in fields, and wires each row to open a screen or
 * to one of the shared click listeners. onResume calls updateSections each time the fragment is
 * shown, so the layout follows the current QualeBexSession. updateSections sets visibility from
 * each view's tag and the login state, then fills in the zone rows, avatar and name for a
 * signed-in user. showProfileDialog is static and takes the fragment, so the same sign-out
 * confirmation opens from both the logout row and the profile button.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import app.listeners.WizardSkipAndProfileEditClickListener;
import it.qualebex.qualebex.ui.activities.ChangePasswordActivity;
import app.listeners.SettingsClickListener;
import app.listeners.CommentContactSearchClickListener;
import it.qualebex.qualebex.ui.settings.UserDislikesActivity;
import app.listeners.DispatchingClickListener;
import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.BookmarksActivity;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.activities.ActionClickListener;
import app.listeners.MixedClickListenerE;
import it.qualebex.qualebex.ui.activities.UsersListActivity;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreFragment;

import app.listeners2.AuthorImageLoadListener;

public class SettingsFragment extends CoreFragment {

    /**
     * Request code the row click listeners of this menu read.
     */
    public static final int SIGN_OUT_ACTION_RESULT = 1023;

    public View rootView;
    public View loggedSection;
    public View loggedOutUserView;
    public View loggedInUserView;
    public QualeBexTextView usernameView;
    public QualeBexTextView placeholderNameView;
    public AppCompatImageView avatarView;
    public UserRowView usersFromRow;
    public UserRowView newsFromRow;
    public CityHelper cityHelper;
    public QualeBexSession session;
    public UserRowView followUsersRow;
    public UserRowView accountRow;
    public UserRowView changePasswordRow;
    public UserRowView disabledRow;
    public View logoutSection;
    public View progressContainer;
    public GuestSessionCtrl guestSessionCtrl;
    public View followSection;

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // cityHelper is created on attach, before onCreateView and onResume, because
        // updateSections needs it to compare provinces.
        cityHelper = CityHelper.newInstance(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        QualeBexTextView title = rootView.findViewById(R.id.toolbar_title);
        title.setText(R.string.menu);

        // session is set here, before the first onResume, because updateSections and the row
        // handlers read it.
        session = QualeBexSession.getInstance(getContext());

        // user row views
        placeholderNameView = rootView.findViewById(R.id.user_placeholder_name);
        accountRow = findUserRow(R.id.row_account);
        loggedInUserView = rootView.findViewById(R.id.user_logged);
        changePasswordRow = findUserRow(R.id.row_change_password);
        loggedOutUserView = rootView.findViewById(R.id.user_logged_out);
        followSection = rootView.findViewById(R.id.section_user_follow);
        loggedSection = rootView.findViewById(R.id.section_logged);
        logoutSection = rootView.findViewById(R.id.section_logout);
        usernameView = rootView.findViewById(R.id.username);
        avatarView = rootView.findViewById(R.id.user_avatar);
        newsFromRow = rootView.findViewById(R.id.news_from);
        usersFromRow = rootView.findViewById(R.id.users_from);
        followUsersRow = findUserRow(R.id.row_follow_users); // seguo
        disabledRow = findUserRow(R.id.row_disabled);
        progressContainer = rootView.findViewById(R.id.progress_container);

        guestSessionCtrl = new GuestSessionCtrl(this);

        View signInButton = rootView.findViewById(R.id.signIn_button);
        QualeBexTextView loggedInOptions = rootView.findViewById(R.id.show_profile);


        QualeBexTextView version = rootView.findViewById(R.id.app_version);
        version.setText(String.format("%s v%s", "ExampleNews", "7.3.7.2"));

        UserRowView savedContent = findUserRow(R.id.row_saved_contents);
        UserRowView notificationsRow = findUserRow(R.id.row_notification);
        UserRowView uiOptionsRow = findUserRow(R.id.row_ui_options);
        UserRowView privacyPolicyRow = findUserRow(R.id.row_privacy_row);
        UserRowView contactUsRow = findUserRow(R.id.row_contact_us);
        UserRowView citiesRow = findUserRow(R.id.row_cities);
        UserRowView supportRow = findUserRow(R.id.row_support);

        UserRowView logout = findUserRow(R.id.row_logout);

        // The logout row and the show_profile button both open the same confirmation dialog, built
        // for this fragment.
        logout.setOnSectionClickListener(() -> showProfileDialog(this));

        // user
        avatarView.setOnClickListener((v) -> openPublicProfile());
        usernameView.setOnClickListener((v) -> openPublicProfile());
        // These two rows act only when a signed-in user has a city. The title passed on is the
        // user's zone appended to the row label, the same string updateSections sets as the row
        // title.
        usersFromRow.setOnSectionClickListener(() -> {
            if (session.getUser() != null && session.getUser().getCity() != null) {
                UsersListActivity.start(getContext(), getString(R.string.users_from) + session.getUser().getZone());
            }
        });
        newsFromRow.setOnSectionClickListener(() -> {
            if (session.getUser() != null && session.getUser().getCity() != null) {
                ChannelMapActivity.start(getContext(), getString(R.string.new_from_area) + session.getUser().getZone());
            }
        });

        // profile
        signInButton.setOnClickListener(new ActionClickListener(this, 2));
        savedContent.setOnSectionClickListener(() -> BookmarksActivity.start(getContext()));
        uiOptionsRow.setOnSectionClickListener(new DispatchingClickListener(this, 7));
        contactUsRow.setOnSectionClickListener(new CommentContactSearchClickListener(this, 3));
        privacyPolicyRow.setOnSectionClickListener(() -> CookiesPrivacyActivity.start(getContext()));
        supportRow.setOnSectionClickListener(new MixedClickListenerE(this, 2));
        disabledRow.setOnSectionClickListener(() -> UserDislikesActivity.open(getContext()));
        // Opens follow editing only when the session has a user with an id; otherwise the tap does
        // nothing.
        followUsersRow.setOnSectionClickListener(() -> {

            if (session != null && session.getUser() != null && session.getUser().getId() != null)
                EditUserFollowActivity.start(getContext());

        });
        accountRow.setOnSectionClickListener(new WizardSkipAndProfileEditClickListener(this, 3));
        changePasswordRow.setOnSectionClickListener(() -> ChangePasswordActivity.start(getContext()));

        notificationsRow.setOnSectionClickListener(() -> NotificationSettingsActivity.start(getContext()));
        citiesRow.setOnSectionClickListener(new SettingsClickListener(this, 3));

        loggedInOptions.setOnClickListener((v) -> showProfileDialog(this));

        //Tracciamento della schermata
        MainAppLauncher city = ((MainAppLauncher) rootView.getContext().getApplicationContext());
        // This tracks the screen once per view creation under "SETTINGS". onResume tracks it again
        // on every resume under "Private profile".
        city.getAnalytics().trackScreen("SETTINGS");

        return rootView;
    }

    /**
     * Narrows rootView.findViewById to UserRowView. Call it only after rootView is inflated in
     * onCreateView; the id must name a UserRowView, or the assignment at the call site fails with
     * a cast error.
     */
    public final <T extends View> UserRowView findUserRow(@IdRes int viewId) {
        return rootView.findViewById(viewId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, and not only in onCreateView, makes the menu pick up any change in
        // login state since the fragment was last shown.
        updateSections();
        if (getActivity() != null) {
            //Tracciamento della schermata
            QualeBexAnalytics.getInstance(getContext()).trackScreen(getActivity(), "Private profile");
        }
    }

    /**
     * Aggiornamento dinamico della UI
     */
    public final void updateSections() {

        final boolean isLoggedIn = session.isLoggedIn();
        View[] sections = new View[]{
                accountRow,
                changePasswordRow,
                disabledRow,
                followSection,
                followUsersRow,
                loggedInUserView,
                loggedOutUserView,
                logoutSection
        };

        // Each view's tag decides its visibility. The five tags LOGGED, ACCOUNT, CHANGE_PASSWORD,
        // EDIT_FOLLOW_USER and DISABLED_CONTENT show only when signed in. Any other tag shows only
        // for guests, and a view with no tag keeps its current visibility. A view tagged LOGGED is
        // therefore shown after sign-in and hidden after sign-out.
        for (View view : sections) {
            String tag = (String) view.getTag();
            Log.d("UserProfile", String.valueOf(tag));
            if (tag != null) {
                if (tag.equals("LOGGED") || tag.equals("ACCOUNT") || tag.equals("CHANGE_PASSWORD") || tag.equals("EDIT_FOLLOW_USER") || tag.equals("DISABLED_CONTENT")) {
                    view.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
                } else {
                    view.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
                }
            }
        }

        if (session.isLoggedIn()) {
            UserModel user = session.getUser();
            // isNotVerona is true when the province looked up for the user's city differs from the
            // one looked up for VERONA. hasZIP is true for any non-empty city.
            final boolean isNotVerona = !cityHelper.getProvinceForCity("VERONA").equalsIgnoreCase(cityHelper.getProvinceForCity(user.getCity()));
            final boolean hasZIP = user.getCity() != null && !user.getCity().isEmpty();
            // loggedSection is hidden only when both tests fail. Otherwise, the zone rows are
            // titled and shown if the user has a zone, and the section is left as it was when the
            // zone is null.
            if (isNotVerona && !hasZIP) {
                loggedSection.setVisibility(View.GONE);

            } else {
                if (user.getZone() != null) {

                    newsFromRow.setTitle(getString(R.string.new_from_area) + user.getZone());
                    usersFromRow.setTitle(getString(R.string.users_from) + user.getZone());
                    loggedSection.setVisibility(View.VISIBLE);

                }
            }
            if (session != null) {

                // With an image, the avatar URL is loaded with the placeholder mask, which
                // requires avatarView to be an ImageViewWithMask in the layout. Without one, a
                // placeholder built from the display name is shown, and the avatar view is hidden.
                if (session.getUser() != null && session.getUser().isHasImage()) {
                    final String containerImageUrl = session.getUser().getImage();
                    ImageLoader.loadUrlWithMask(containerImageUrl, R.drawable.placeholder_mask_50, (ImageViewWithMask) avatarView, new AuthorImageLoadListener(this));
                } else {
                    UserModel currentUser = session.getUser();
                    if (currentUser != null) {
                        final String placeholder = UserUtils.getAuthorPlaceholder(currentUser.getDisplayName());
                        placeholderNameView.setText(placeholder);
                        placeholderNameView.setVisibility(View.VISIBLE);
                    }
                    avatarView.setVisibility(View.GONE);
                }

                // This expects the session to hold a user at this point, since getUser() is
                // dereferenced without a check.
                usernameView.setText(session.getUser().getDisplayName());
                avatarView.setImageURI(null);
            }
        } else {
            // A guest has no zone: the rows of the user who left go with them.
            loggedSection.setVisibility(View.GONE);
        }
    }

    public final void openPublicProfile() {
        // Requires the session to hold a user, since getUser() is dereferenced directly to read
        // the id passed to the profile screen.
        final String userId = session.getUser().getId();

        PublicProfileActivity.startActivity(getContext(), userId);
    }

    /**
     * Mostra il dialog del profilo
     */
    public static void showProfileDialog(SettingsFragment fragment) {
        // The dialog is shown before its content is set. getWindow().setContentView then replaces
        // the layout the AlertDialog installs when it is first shown; content set before show
        // would be overwritten by that layout.
        final Dialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
        dialog.show();

        // Inflated with no parent, because the dialog window becomes its parent through
        // setContentView.
        final View dialogView = fragment.getLayoutInflater().inflate(R.layout.view_profile_dialog, null);

        dialog.getWindow().setContentView(dialogView);
        final LinearLayout dismiss = dialogView.findViewById(R.id.user_dialog_dismiss_btn);
        // Dismiss only closes the dialog and leaves the session as it is.
        dismiss.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        final LinearLayout confirm = dialogView.findViewById(R.id.user_dialog_confirm_btn);
        // Confirm logs out: closes the dialog, ends the session and refreshes the sections.
        confirm.setOnClickListener(new app.clicklisteners.ActionClickListener(1, fragment, dialog));
    }
}
