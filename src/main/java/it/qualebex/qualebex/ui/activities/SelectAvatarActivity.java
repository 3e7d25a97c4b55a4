/*
 * Lets the user pick an avatar from a list fetched through UserCtrl, shown as a three-column grid.
 * start opens it for a result. onStart fetches the list each time the activity starts and swaps it
 * into AvatarAdapter with a full refresh. Each cell loads the avatar image into a masked view and
 * shows an overlay when that Avatar is marked selected. Taps go to an AvatarClickListener bound to
 * each holder.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.dataModels.Avatar;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectAvatarActivity extends CoreActivity {

    public static final String AVATAR_ID = "AVATAR_ID";
    public static final String AVATAR_LINK = "AVATAR_LINK";

    public UserCtrl userCtrl;
    public AvatarAdapter avatarAdapter;

    /**
     * The int named resultCode is passed as the request code, so the caller's onActivityResult
     * receives it as requestCode.
     */
    public static void start(Activity activity, int resultCode) {
        Intent intent = new Intent(activity.getBaseContext(), SelectAvatarActivity.class);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);

        userCtrl = new UserCtrl(this);

        RecyclerView avatarsRecycler = findViewById(R.id.avatars_rv);
        CNToolbar.build(this).setTitle(R.string.select_avatar, CNToolbar.GRAVITY_CENTER).showBack();
        avatarsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is kept in a field so the callback in onStart can replace its data.
        avatarsRecycler.setAdapter(avatarAdapter = new AvatarAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on every onStart, so the list is fetched again each time the screen
        // returns to the foreground.
        userCtrl.getAvatars(new CoreController.ParsedResponse<List<Avatar>>() {
            @Override
            public void onSuccess(List<Avatar> avatars) {
                avatarAdapter.avatars = avatars;
                avatarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                // On error only the message is toasted; the current list stays as it was.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final class AvatarAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so the grid shows nothing until the first successful load.
         */
        public List<Avatar> avatars = new ArrayList<>();
        /**
         * Starts at -1, outside every valid position.
         */
        public int selectedIndex = -1;

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_avatar, parent, false);
            return new AvatarViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AvatarViewHolder vh = (AvatarViewHolder) holder;
            Avatar avatar = avatars.get(position);
            // The placeholder mask is shown while the image loads, and default_user is passed as
            // the fallback drawable.
            ImageLoader.loadUrlWithMask(avatar.getLink(),
                    R.drawable.placeholder_mask_80, R.drawable.default_user, (ImageViewWithMask) vh.avatarImage);
            // The overlay follows each Avatar's own selected flag, not selectedIndex.
            vh.selectedOverlay.setVisibility(avatar.selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public final int getItemCount() {
            return avatars.size();
        }

        public final class AvatarViewHolder extends RecyclerView.ViewHolder {
            public final AppCompatImageView avatarImage;
            public final FrameLayout selectedOverlay;

            public AvatarViewHolder(View itemView) {
                super(itemView);

                avatarImage = itemView.findViewById(R.id.avatar_iv);
                selectedOverlay = itemView.findViewById(R.id.avatar_selected);
                // The listener is attached once, when the holder is created, and receives the
                // holder rather than a fixed position, so it stays valid when the holder is
                // rebound to another avatar.
                avatarImage.setOnClickListener(new AvatarClickListener(this));
            }
        }
    }
}
