/*
 * Shows a list of the user's Dislike records loaded through DislikeCtrl, and removes an entry once
 * disableDislike succeeds for the row the user selects. onCreate starts with only the progress
 * views visible and hands the load to a separate callback object that receives this activity,
 * while the selection path uses an inline callback. A BottomPlayerSheetDialog is given the player
 * container and the progress container. Its playback events and its answers to back-press and
 * resume decide whether the player container is visible and whether back leaves the screen.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.DislikeCtrl;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

public class UserDislikesActivity extends CoreActivity implements DislikeAdapter.OnDislikeSelect, BottomPlayerSheetListener
{
	public View progressContainer;
	public ProgressBar progressBar;
	public DislikeAdapter dislikeAdapter;
	public DislikeCtrl dislikeCtrl;
	public View emptyLayout;
	public RecyclerView recyclerView;
	public View playerViewContainer;
	public BottomPlayerSheetDialog bottomPlayerSheetDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recycler);

		CNToolbar.build(this)
				 .showBack()
				 .setTitle(R.string.manage_disactivations, CNToolbar.GRAVITY_CENTER);

		dislikeCtrl = new DislikeCtrl(this);

		dislikeAdapter = new DislikeAdapter();
		dislikeAdapter.setStaticRows(true);

		recyclerView = findViewById(R.id.recycler);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(dislikeAdapter);

		progressContainer = findViewById(R.id.progress_container);
		progressBar = findViewById(R.id.progress);

		dislikeAdapter.setDislikeSelectListener(this);

		emptyLayout = findViewById(R.id.empty_layout);

		playerViewContainer = findViewById(R.id.player_view_container);

		bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

		// Only the plain text line of the empty layout is used here; its title and icon stay
		// hidden.
		findViewById(R.id.empty_text_title).setVisibility(View.GONE);
		findViewById(R.id.empty_text_icon).setVisibility(View.GONE);

		TextView emptyText = findViewById(R.id.empty_text);
		emptyText.setText(R.string.no_saved_data);

		// Start in a loading state: only the progress views show, and the list and empty layout
		// stay hidden until the load callback changes them.
		progressContainer.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);

		recyclerView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);

		dislikeCtrl.getUserDislikes("", new callbacks.UserDislikesLoadCallback(this));
	}

	public static void open(Context context)
	{
		Intent intent = new Intent(context, UserDislikesActivity.class);

		context.startActivity(intent);
	}

	public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
	{
		return bottomPlayerSheetDialog;
	}

	@Override
	public void onBackPressed()
	{
		// A false answer from the sheet stops here, so the activity stays open; only true lets the
		// default back navigation run.
		if (!bottomPlayerSheetDialog.onBackPressed())
		{
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onPlaying(boolean isPlaying)
	{
		// Player events may come from another thread, so visibility changes are posted to the UI
		// thread; the sheet is shown whether isPlaying is true or false.
		runOnUiThread(() -> showBottomSheet());
	}

	@Override
	public void onPlayerStop()
	{
		runOnUiThread(() -> hideBottomSheet());
	}

	private void showBottomSheet()
	{
		playerViewContainer.setVisibility(View.VISIBLE);
	}

	private void hideBottomSheet()
	{
		// INVISIBLE rather than GONE, so the container keeps its space in the layout while hidden.
		playerViewContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Restores the sheet's visibility on return to the screen, based on what the sheet reports
		// from its own onResume.
		if (bottomPlayerSheetDialog.onResume())
		{
			runOnUiThread(() -> showBottomSheet());
		}
		else
		{
			hideBottomSheet();
		}

		QualeBexAnalytics.getInstance(getContext())
						 .trackScreen(this, "Disabled arguments");
	}

	@Override
	public void onSelect(Dislike dislike)
	{
		// The progress views cover the list while the request runs, and both outcomes hide them
		// again.
		progressContainer.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);

		dislikeCtrl.disableDislike(dislike, new CoreController.ParsedResponse<Dislike>()
		{
			@Override
			public void onError(String error)
			{
				progressContainer.setVisibility(View.GONE);

				progressBar.setVisibility(View.GONE);

				Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Dislike response)
			{
				progressContainer.setVisibility(View.GONE);

				progressBar.setVisibility(View.GONE);

				// The row is removed only after disableDislike reports success, so a failed
				// request leaves the list unchanged.
				dislikeAdapter.remove(dislike);

				// Once the last row is gone the screen closes with a message instead of showing
				// the empty layout.
				if (dislikeAdapter.getItemCount() == 0)
				{
					Toast.makeText(getContext(), R.string.no_data_to_show, Toast.LENGTH_LONG).show();

					finish();
				}
			}
		});
	}
}
