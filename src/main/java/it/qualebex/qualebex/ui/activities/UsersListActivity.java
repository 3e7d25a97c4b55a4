/*
 * Shows the users from the caller's area in a three-column grid, titled with the ZONE_TITLE extra.
 * Each onStart shows the progress container and asks UserCtrl for the users. Success replaces the
 * adapter's list and redraws it, while an error keeps the old list and shows a toast. A bottom
 * player sheet shares the player and progress containers, and the player callbacks and onResume
 * show or hide the player container.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MixedClickListenerG;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class UsersListActivity extends CoreActivity implements BottomPlayerSheetListener {

	public BottomPlayerSheetDialog bottomPlayerSheetDialog;
	public View playerViewContainer;
	public UserCtrl userCtrl;
	public UserAdapter adapter;

	public View progressContainer;

	/**
	 * The title travels under ZONE_TITLE, the same key onCreate reads for the toolbar.
	 */
	public static void start(Context context, String zoneTitle) {
		Intent intent = new Intent(context, UsersListActivity.class);
		intent.putExtra("ZONE_TITLE", zoneTitle);
		context.startActivity(intent);
	}

	public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
		return bottomPlayerSheetDialog;
	}

	@Override
	public void onBackPressed() {
		// The activity handles Back only when the player sheet's onBackPressed returns true;
		// otherwise the press stops here.
		if (!bottomPlayerSheetDialog.onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_users_list);

		// Created here because onStart, which runs after onCreate, uses it to load the users.
		userCtrl = new UserCtrl(this);

		RecyclerView recyclerView = findViewById(R.id.users_rv);
		CNToolbar.build(this)
			.setTitle(getIntent().getStringExtra("ZONE_TITLE"), CNToolbar.GRAVITY_CENTER)
			.showBack();
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new UserAdapter();
		// Stable IDs rely on getItemId, which returns the position itself.
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);

		progressContainer = findViewById(R.id.progress_container);

		playerViewContainer = findViewById(R.id.player_view_container);
		bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);
	}

	@Override
	public void onPlayerStop() {
		// runOnUiThread lets these callbacks arrive on any thread while the visibility change
		// still runs on the UI thread.
		runOnUiThread(() -> playerViewContainer.setVisibility(View.GONE));
	}

	@Override
	public void onPlaying(boolean isPlaying) {
		runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the sheet reports nothing to resume, the container becomes INVISIBLE, which hides
		// it but keeps its space in the layout. The screen view is tracked on every resume.
		if (bottomPlayerSheetDialog.onResume()) {
			runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
		} else playerViewContainer.setVisibility(View.INVISIBLE);
		QualeBexAnalytics.getInstance(getContext()).trackScreen(this, "Users from your area");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen reloads the list.
		progressContainer.setVisibility(View.VISIBLE);
		userCtrl.getUsersFromArea(new CoreController.ParsedResponse() {
			@Override
			public void onSuccess(Object response) {
				// The response must be a List of User, and it replaces the list outright rather
				// than appending to it.
				adapter.users = (List<User>) response;
				adapter.notifyDataSetChanged();
				progressContainer.setVisibility(View.GONE);
			}

			@Override
			public void onError(String errorMessage) {
				progressContainer.setVisibility(View.GONE);
				Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final class UserAdapter extends RecyclerView.Adapter {

		/**
		 * Starts empty so the grid shows no rows before the first response.
		 */
		public List<User> users = new ArrayList<>();
		/** The activity this adapter belongs to, for the row click listener. */
		public final UsersListActivity outer = UsersListActivity.this;

		public final class UserViewHolder extends RecyclerView.ViewHolder {

			public final AppCompatImageView avatar;
			public final QualeBexTextView nameView;
			public final QualeBexTextView placeholderNameView;
			public final UserAdapter outer = UserAdapter.this;

			public UserViewHolder(View itemView) {
				super(itemView);
				avatar = itemView.findViewById(R.id.avatar_iv);
				nameView = itemView.findViewById(R.id.user_name);
				placeholderNameView = itemView.findViewById(R.id.user_placeholder_name);
				itemView.setOnClickListener(new MixedClickListenerG(this,1));
			}
		}

		@Override
		public int getItemCount() {
			return users.size();
		}

		/**
		 * Each position is its own view type, so a holder is never reused for another position;
		 * onCreateViewHolder ignores viewType.
		 */
		@Override
		public int getItemViewType(int position) { return position; }

		@Override
		public long getItemId(int position) { return position; }

		@NonNull
		@Override
		public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, parent, false);
			return new UserViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
			UserViewHolder holder = (UserViewHolder)viewHolder;
			User user = users.get(position);
			// The avatar view must be an ImageViewWithMask for this cast. When the image loads,
			// the placeholder name is hidden; when it fails, the placeholder shows the user's name
			// in place of the picture.
			ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_100, (ImageViewWithMask)holder.avatar,
					new ImageLoader.ImageLoadListener() {
					@Override
					public void onSuccess() {
						holder.placeholderNameView.setVisibility(View.GONE);
					}
					@Override
					public void onError() {
						holder.placeholderNameView.setText(user.getName());
						holder.placeholderNameView.setVisibility(View.VISIBLE);
					}
			});
			// The name label is set on every bind, whatever happens to the image.
			holder.nameView.setText(user.getName());
		}
	}
}
