/*
 * Loads the user's dislikes through DislikeCtrl and shows them as switch rows in a DislikeAdapter.
 * On save, it sends only the entries whose switch differs from the loaded state. loadedDislikes is
 * shared between the load callback and the save handler. An optional ContentId passed under
 * "CONTENT" is forwarded to the load request.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.DislikeCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class DislikeActivity extends CoreActivity implements View.OnClickListener {

  public DislikeCtrl controller;
  public View progressView;
  public QualeBexTextView saveButton;

  public RecyclerView recyclerView;
  public DislikeAdapter adapter;

  /**
   * Starts empty and is replaced by the fetched list in onSuccess. The save comparison matches it
   * to the adapter rows by index, relying on those rows being built from this same list in the
   * same order.
   */
  public List<Dislike> loadedDislikes = new ArrayList<>();

  @Override
  public void onClick(View view) {
    // Clicks on the progress view arrive here too, but they match neither the close id nor the
    // save id, so nothing happens.
    int id = view.getId();
    if (id == R.id.button_close) {
      finish();
    } else if (id == R.id.save_button) {
      // Disabling the save button before the request stops a second save from starting while this
      // one is pending.
      setLoading(true);
      List<Dislike> modified = new ArrayList<>();
      for (int i = 0; i < adapter.getDislikes().size(); i++) {
        DislikeAdapter.DislikeRow dl = adapter.getDislikes().get(i);
        // DislikeRow copies enabled at construction and toggle changes only that copy. For
        // example, a row loaded as off and switched on adds its loaded Dislike, which still holds
        // the original state.
        if (dl.isEnabled() != loadedDislikes.get(i).isEnabled())
          modified.add(loadedDislikes.get(i));
      }
      // When nothing has changed, the screen closes without any controller call.
      if (modified.size() == 0) {
        finish();
        return;
      }
      controller.toggleDislikes(modified, new DislikeSaveListener(this, modified));
    }
  }

  /**
   * With no "CONTENT" extra, onCreate reads null and passes it to getDislikes.
   */
  public static void start(Context context) {
    context.startActivity(new Intent(context, DislikeActivity.class));
  }

  /**
   * Start activity by setting pre-disliked items according to provided content
   */
  public static void start(ContentId contentId, Context context) {
    Intent intent = new Intent(context, DislikeActivity.class);
    intent.putExtra("CONTENT", contentId);
    context.startActivity(intent);
  }

  /**
   * Shows or hides the loading view
   *
   * @param isLoading True if we are loading, false otherwise
   */
  public final void setLoading(final boolean isLoading) {
    // The list is made INVISIBLE rather than GONE, so it keeps its layout space while loading.
    progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    saveButton.setEnabled(!isLoading);
    recyclerView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dislike);
    controller = new DislikeCtrl(this);
    // This is null when the activity was opened with start(Context).
    ContentId content = getIntent().getParcelableExtra("CONTENT");

    adapter = new DislikeAdapter();
    recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    progressView = findViewById(R.id.progress);
    saveButton = findViewById(R.id.save_button);

    findViewById(R.id.button_close).setOnClickListener(this);
    progressView.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    // The list stays hidden and saving stays disabled until the first response arrives.
    setLoading(true);
    controller.getDislikes(content, new CoreController.ParsedResponse<List<Dislike>>() {
      @Override
      public void onSuccess(List<Dislike> dislikies) {
        setLoading(false);
            /*
              saves reference to loaded items to compare at save
             */
        loadedDislikes = dislikies;
        // setDislikes clears and rebuilds the rows from this list, keeping their order aligned
        // with loadedDislikes for the save loop.
        adapter.setDislikes(dislikies);
      }

      @Override
      public void onError(String error) {
        // After an error both lists stay empty, so pressing save finds no changes and just
        // finishes.
        setLoading(false);
        Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
      }
    });
  }
}
