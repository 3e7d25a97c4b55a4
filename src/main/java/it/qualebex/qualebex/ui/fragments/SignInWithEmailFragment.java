/*
 * Builds a two-page sign-in screen: page 0 takes an email and password, and page 1 takes a phone
 * number behind a dial prefix. onCreateView wires up the toolbar, the prefix search dialog, the
 * pager and the shared helpers (UserController, session, analytics, keyboard), and the inner
 * adapter inflates each page and attaches its watchers and click listeners. On the phone page a
 * watcher stores a valid number in the phoneNumber field. The prefix chosen in the bottom sheet
 * comes back through onSearchResult into prefixView.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.core.state.ConfirmButtonTextColorHelper;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.KeyboardPasswordResetBackClickListener;
import com.google.android.material.tabs.TabLayout;

import app.listeners.NavigationClickListener;
import app.listeners.MixedClickListenerB;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dialog.BottomSearchSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;

import app.handlers.EmailSkipClickListener;

import app.listeners2.EmailSignInEditorActionListener;
import app.listeners2.EmailSignInClickListener;

public class SignInWithEmailFragment extends CoreFragment implements BottomSearchSheetListener {

	/**
	 * Bottom-sheet search over the prefix list; it reports the choice back to this fragment as a
	 * BottomSearchSheetListener.
	 */
	public BottomSearchSheetDialog prefixDialog;
	public KeyboardUtil            keyboardUtil;
	public QualeBexTextView        prefixView;
	public View                    progressContainer;
	/**
	 * Holds the last valid phone number with its spaces removed, or null while the field's text is
	 * not valid.
	 */
	public String                  phoneNumber;
	public UserController          userController;
	public QualeBexSession         session;
	public QualeBexAnalytics       analytics;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_sign_in_with_email, container, false);

		CNToolbar                toolbar           = CNToolbar.build(getActivity(), view);

		if (toolbar != null)
		{
			toolbar.setTitle(R.string.sign_in_toolbar_title, CNToolbar.GRAVITY_CENTER);
		}

		progressContainer = view.findViewById(R.id.progress_container);

		prefixDialog = new BottomSearchSheetDialog(getActivity(), view.findViewById(R.id.bottom_sheet_dialog_container), R.string.search_prefix, view.findViewById(R.id.container), this);

		// When the prefix list fails to load, the IOException is dropped and the dialog is left
		// without data.
		if (getContext() != null)
		{
			try
			{
				prefixDialog.setData(CityHelper.getPrefixList(getContext()));
			}
			catch (IOException ignored) { }
		}

		view.findViewById(R.id.toolbar_skip_btn).setOnClickListener(new EmailSkipClickListener(this, 5));

		ViewPager      pager = view.findViewById(R.id.signup_with_email_pager);
		TabLayout      tabs  = view.findViewById(R.id.signup_with_email_tabs);

		// The adapter is an inner class, so it is created here, once the fragment is attached and
		// getString can resolve its tab titles.
		pager.setAdapter(new SignInWithEmailAdapter());

		// The second argument makes the tabs refresh their titles whenever the adapter's data
		// changes.
		tabs.setupWithViewPager(pager, true);

		userController = new UserController(this);

		session = QualeBexSession.getInstance(getContext());

		analytics = QualeBexAnalytics.getInstance(getContext());

		// keyboardUtil stays null when there is no activity, so any code that uses it must allow
		// for that.
		if (getActivity() != null)
			keyboardUtil = new KeyboardUtil(getActivity());

		return view;
	}

	/**
	 * Pager with one page per entry in titles; position 0 is the email form and every other
	 * position is the phone form.
	 */
	public class SignInWithEmailAdapter extends PagerAdapter {

		/** The fragment this pager belongs to, for click listeners that get the adapter. */
		public final SignInWithEmailFragment outer = SignInWithEmailFragment.this;

		/**
		 * Its length, 2, is the page count returned by getCount.
		 */
		public final String[] titles = { getString(R.string.sign_up_email_tab_2), getString(R.string.sign_up_email_tab_1) };

		@Override
		@NonNull
		public Object instantiateItem(@NonNull final ViewGroup container, int position)
		{
			View view;

			if (position == 0)
			{
				view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_in_email, null);

				final LinearLayout      confirmBtnContainer  = view.findViewById(R.id.sign_in_email_confirm_btn_container);
				final QualeBexTextView  confirmEmail         = view.findViewById(R.id.sign_in_email_confirm_btn);
				QualeBexTextView        forgotPassword       = view.findViewById(R.id.sign_in_forgot_password_btn);
				final AppCompatEditText etEmail              = view.findViewById(R.id.sign_in_email);
				final AppCompatEditText password             = view.findViewById(R.id.sign_in_password);

				forgotPassword.setOnClickListener(new KeyboardPasswordResetBackClickListener(this, 5));

				// Each field gets a watcher that also reads the other field, so the shared button
				// needs both to be non-empty.
				etEmail.addTextChangedListener(new EmailLoginWatcher(password, confirmEmail, view, confirmBtnContainer));
				password.addTextChangedListener(new PasswordLoginWatcher(etEmail, confirmEmail, view, confirmBtnContainer));
				password.setOnEditorActionListener(new EmailSignInEditorActionListener(this, etEmail, password));

				if (getContext() != null)
				{
					Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Figtree-Regular.ttf");
					etEmail.setTypeface(type);
					etEmail.setTypeface(type);
					password.setTypeface(type);
				}

				if (getActivity() != null)
					analytics.trackScreen(getActivity(), "Login - UserPass");

				// Prefills the email when the last sign-in type was "e_mail"; the password is
				// still empty at this point, so the watcher keeps the button deactivated.
				if (session.getLastType(etEmail.getContext()).equalsIgnoreCase("e_mail"))
				{
					etEmail.setText(session.getLastUser(getContext()));
				}

				confirmEmail.setOnClickListener(new EmailSignInClickListener(this, etEmail, password));
			}
			else
			{
				view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_in_phone_number, null);

				final QualeBexTextView     confirmBtn                = view.findViewById(R.id.sign_in_phone_confirm_btn);
				confirmBtn.setOnClickListener(new NavigationClickListener(this, 6));


				// Kept in a field so onSearchResult can write the chosen prefix into this view.
				prefixView = view.findViewById(R.id.sign_in_prefix);
				final AppCompatEditText          phoneNumber  = view.findViewById(R.id.sign_in_phone_number);

				final LinearLayout              confirmBtnContainer         = view.findViewById(R.id.sign_in_phone_confirm_btn_container);

				// Starting prefix, which the search dialog can replace.
				prefixView.setText("+39");
				prefixView.setOnClickListener(new MixedClickListenerB(this, 5));

				phoneNumber.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) { }

					@Override
					public void afterTextChanged(Editable s) {
						// For a valid number the spaces are stripped before it is stored, e.g.
						// "333 123 4567" becomes "3331234567"; otherwise the field is reset to
						// null so an older number is dropped.
						if (RegexUtil.isValidPhoneNumber(s.toString()))
						{
							confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(view, R.color.buttonActiveTextColor, confirmBtn), R.drawable.button_active));
							SignInWithEmailFragment.this.phoneNumber = s.toString().replace(" ", "");
						}
						else
						{
							confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(view, R.color.buttonDeactivatedTextColor, confirmBtn), R.drawable.button_deactivated));
							SignInWithEmailFragment.this.phoneNumber = null;
						}
					}
				});

				// Set after the watcher, which takes the number for Conferma and lights the button
				if (session.getLastType(phoneNumber.getContext()).equalsIgnoreCase("msisdn"))
				{
					// the number was signed in with the default prefix, set above, in front
					phoneNumber.setText(session.getLastUser(phoneNumber.getContext()).replaceFirst("^39", ""));
				}
			}

			// PagerAdapter needs the page added to the container here; destroyItem removes the
			// same view again.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, @NonNull Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
		{
			// instantiateItem returns the page view itself, so matching is a plain identity check.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles[position];
		}
	}

	/**
	 * The host activity, when it implements SignEventListener; otherwise null.
	 */
	public SignEventListener listener;

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);

		try
		{
			// A host that does not implement the interface throws on the cast, which is caught and
			// leaves the listener null.
			listener = (SignEventListener) context;
		}
		catch (Exception e)
		{
			listener = null;
		}
	}

	@Override
	public void onSearchResult(String value)
	{
		prefixView.setText(value);
	}

}
