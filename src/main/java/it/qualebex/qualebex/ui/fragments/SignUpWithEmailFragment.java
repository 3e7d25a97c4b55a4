/*
 * Builds a two-page sign-up screen in a ViewPager with tabs: page 0 takes an email address and
 * page 1 takes a phone number plus a dialing prefix picked from a bottom-sheet search dialog. Each
 * page's text watcher validates every edit, stores the valid value in a fragment field (or null
 * when invalid) and switches its confirm button between active and deactivated styling. A confirm
 * click passes the stored value to the host activity through the listener captured in onAttach. A
 * prefix chosen in the dialog comes back through onSearchResult, which writes into the prefix view
 * created by page 1.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.BottomSearchSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.PrivacyHelper;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;
import java.util.ArrayList;

public class SignUpWithEmailFragment extends CoreFragment implements BottomSearchSheetListener {

    /**
     * Set in onAttach; stays null when the host activity does not implement the interface, and
     * each confirm click checks for that.
     */
    public SignEventListener signEventListener;
    /**
     * Assigned only when page 1 is instantiated; both onSearchResult and the phone confirm click
     * read it.
     */
    public QualeBexTextView prefixView;
    /**
     * Holds the last input that passed RegexUtil.isValidEmail, and is null before any valid input
     * or after an invalid edit.
     */
    public String email;
    /**
     * Holds the last valid phone input with spaces removed, so a valid entry typed as "333 123
     * 4567" is stored as "3331234567"; null otherwise.
     */
    public String phoneNumber;
    /**
     * Created in onCreateView before the pager is set up, so the prefix click handler on page 1
     * can toggle it.
     */
    public BottomSearchSheetDialog prefixDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_with_email, container, false);
        // The builder may return null, in which case the title is simply not set.
        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_up_toolbar_title, CNToolbar.GRAVITY_CENTER);
        }

        // The fragment is passed as the result listener, so a prefix picked in the sheet is
        // delivered to onSearchResult.
        prefixDialog = new BottomSearchSheetDialog(
                getActivity(),
                view.findViewById(R.id.bottom_sheet_dialog_container),
                R.string.search_prefix,
                view.findViewById(R.id.container),
                this
        );
        // If no context is available or reading the prefix list throws IOException, the dialog
        // gets no data and the rest of the screen still loads.
        if (getContext() != null) {
            try {
                ArrayList<String> prefixList = CityHelper.getPrefixList(getContext());
                prefixDialog.setData(prefixList);
            } catch (IOException ignored) {
            }
        }

        // The skip button hands off to the activity's back handling; the cast requires the host to
        // be an AppCompatActivity.
        view.findViewById(R.id.toolbar_skip_btn).setOnClickListener(v ->
                ((AppCompatActivity) getActivity()).onBackPressed());

        ViewPager viewPager = view.findViewById(R.id.signup_with_email_pager);
        viewPager.setAdapter(new SignUpWithEmailAdapter());

        TabLayout tabLayout = view.findViewById(R.id.signup_with_email_tabs);
        // With autoRefresh set to true, the tab labels come from the adapter's getPageTitle and
        // update whenever the adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException if the host does not implement SignEventListener;
            // the catch turns that into a null listener.
            signEventListener = (SignEventListener) context;
        } catch (Exception exception) {
            signEventListener = null;
        }
    }

    @Override
    public void onSearchResult(String result) {
        // Replaces the shown prefix, which the next phone confirm click then reads as text.
        prefixView.setText(result);
    }

    public class SignUpWithEmailAdapter extends PagerAdapter {

        public final SignUpWithEmailFragment fragment = SignUpWithEmailFragment.this;

        /**
         * Its length sets the page count (two). Index 0 labels the email page and index 1 the
         * phone page, so each title's order must match the page order in instantiateItem.
         */
        public final String[] tabTitles = new String[]{getString(R.string.sign_up_email_tab_2), getString(R.string.sign_up_email_tab_1)};

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            int privacyViewID;
            if(position == 0) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_up_email, null);
                LinearLayout confirmContainer = view.findViewById(R.id.sign_up_email_confirm_btn_container);
                QualeBexTextView confirmButton = view.findViewById(R.id.sign_up_email_confirm_btn);
                // Reads email at click time, so the listener receives null if the current input is
                // invalid.
                confirmButton.setOnClickListener(v -> {
                    if (signEventListener != null) {
                        signEventListener.onEmailSelected(email);
                    }
                });
                AppCompatEditText signUpEmailEditText = view.findViewById(R.id.sign_up_email);
                signUpEmailEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        Context context;
                        int background;
                        // Runs after every edit, so the button styling and stored value always
                        // reflect the current text.
                        if(RegexUtil.isValidEmail(editable.toString())) {
                            email = editable.toString();
                            context = view.getContext();
                            background = R.drawable.button_active;
                            ((QualeBexTextView) view.findViewById(R.id.sign_up_email_confirm_btn))
                                    .setTextColor(ContextCompat.getColor(view.getContext(), R.color.buttonActiveTextColor));
                        } else {
                            email = null;
                            context = view.getContext();
                            background = R.drawable.button_deactivated;
                            ((QualeBexTextView) view.findViewById(R.id.sign_up_email_confirm_btn))
                                    .setTextColor(ContextCompat.getColor(view.getContext(), R.color.buttonDeactivatedTextColor));
                        }
                        // The background is applied once after either branch, using whichever
                        // drawable that branch chose.
                        confirmContainer
                                .setBackground(ContextCompat.getDrawable(context, background));
                    }
                });

                // The privacy view id is picked per page so the shared code after the branches
                // configures the right text view.
                privacyViewID = R.id.sign_up_email_privacy;
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_up_phone_number, null);
                LinearLayout confirmContainer = view.findViewById(R.id.sign_up_phone_confirm_btn_container);
                QualeBexTextView confirmButton = view.findViewById(R.id.sign_up_phone_confirm_btn);
                confirmButton.setOnClickListener(v -> {
                    if (signEventListener != null) {
                        // Sends the prefix text and the number separately; phoneNumber is null
                        // while the input is invalid.
                        signEventListener.onPhoneNumberSelected(prefixView.getText().toString(), phoneNumber);
                    }
                });
                prefixView = view.findViewById(R.id.sign_up_prefix);
                // "+39" is shown until the user picks another prefix in the dialog.
                prefixView.setText("+39");
                prefixView.setOnClickListener(v ->
                        prefixDialog.showHide());
                AppCompatEditText signUpPhoneNumberEditText = view.findViewById(R.id.sign_up_phone_number);
                signUpPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        Context context;
                        int background;
                        if(RegexUtil.isValidPhoneNumber(editable.toString())) {
                            // Spaces are stripped only after validation, so the validator sees the
                            // raw text.
                            phoneNumber = editable.toString().replace(" ", "");
                            context = view.getContext();
                            background = R.drawable.button_active;
                            ((QualeBexTextView) view.findViewById(R.id.sign_up_phone_confirm_btn))
                                    .setTextColor(ContextCompat.getColor(view.getContext(), R.color.buttonActiveTextColor));
                        } else {
                            phoneNumber = null;
                            context = view.getContext();
                            background = R.drawable.button_deactivated;
                            ((QualeBexTextView) view.findViewById(R.id.sign_up_phone_confirm_btn))
                                    .setTextColor(ContextCompat.getColor(view.getContext(), R.color.buttonDeactivatedTextColor));
                        }
                        confirmContainer
                                .setBackground(ContextCompat.getDrawable(context, background));
                    }
                });

                privacyViewID = R.id.sign_up_phone_privacy;
            }
            QualeBexTextView signUpPrivacyTextView = view.findViewById(privacyViewID);
            PrivacyHelper.setSignPrivacyLink(signUpPrivacyTextView);
            // PagerAdapter requires instantiateItem to add the page to the container itself.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager only asks for positions below getCount, so the index stays within the two
            // titles.
            return tabTitles[position];
        }
    }
}
