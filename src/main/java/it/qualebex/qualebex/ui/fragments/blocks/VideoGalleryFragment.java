/*
 * Block fragment for a video gallery: one large autoplaying video for the first news item and two
 * small tiles for the second and third items, under a toolbar that shows the block title. The
 * toolbar action opens a channel that lists items of model Video. bind builds that channel,
 * creates the player and stores it in a field, and onShow, onHide and onDestroy play, stop and
 * release that player.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;
import it.qualebex.qualebex.utils.ImageLoader;

public class VideoGalleryFragment extends BlockFragment {

    public static final int DEFAULT_POSITION = 0;

    public AutoVideoPlayer videoPlayer;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_gallery_video;
    }

    @Override
    public void bind(Block feature) {
        View view = getView();
        if (view == null) return;

        // toolbar is inherited from BlockFragment and is expected to exist once the view is
        // created.
        toolbar.setTitle(feature.getTitle(), CNToolbar.GRAVITY_LEFT);
        toolbar.setTitleColor(R.color.light_white);

        // getBaseUrlFromDomain(null) gives the base for both the channel and its list URL; with
        // base B, the content URL is B + "/item/list/" with the parameter model=Video.
        Channel channel = new Channel(APICtrl.getBaseUrlFromDomain(null),
                Channel.ChannelTypes.NORMAL_CHANNEL, getContext());
        channel.setChannelType(Channel.ChannelTypes.NORMAL_CHANNEL);
        channel.setContentUrl(new ApiURL(
                APICtrl.getBaseUrlFromDomain(null) + "/item/list/",
                new ApiURL.Parameter("model", "Video")
        ));
        channel.setName("video");
        channel.setTitle("Video");

        // The channel becomes the toolbar action, and the action icon takes the same light colour
        // as the title.
        setAction(channel,false);
        toolbar.setActionIcon(R.color.light_white);


        View large = view.findViewById(R.id.item_video_large);
        // init video player
        BlockItemNews blockItemNews = feature.getNewsItems().get(DEFAULT_POSITION);
        ContentVideo video = blockItemNews.getVideo();
        // An item without a video passes null as the URL instead of calling getUrl on a null
        // video.
        AutoVideoPlayer videoPlayer = new AutoVideoPlayer(large.findViewById(R.id.autoplay_lay),
                video != null ? video.getUrl(ContentVideo.Quality.SD) : null, blockItemNews.getImage(), 44);

        // bind text
        TextView bindText = large.findViewById(R.id.title);
        bindText.setText(blockItemNews.getTitle());
        bindText.setTextColor(ContextCompat.getColor(bindText.getContext(), R.color.color_text_white));
        bindClick(bindText, blockItemNews);

        // The play click gets the item's video, which can be null, together with the item.
        videoPlayer.setOnPlayClickListener(new VideoGalleryClickListener(this, video, blockItemNews));

        // The player is built in a local variable and then stored in the field so the lifecycle
        // hooks below can reach it.
        this.videoPlayer = videoPlayer;

        View block1 = view.findViewById(R.id.first_item_video_small);
        ImageView image1 = block1.findViewById(R.id.image_placeholder);
        ImageLoader.load(feature.getNewsItems().get(DEFAULT_POSITION +1).getImage(), image1);
        TextView title1 = block1.findViewById(R.id.title);
        title1.setText(feature.getNewsItems().get(DEFAULT_POSITION +1).getTitle());
        title1.setTextColor(ContextCompat.getColor(block1.getContext(), R.color.color_text_white));
        BlockItemNews blockItem1 = feature.getNewsItems().get(DEFAULT_POSITION + 1);
        ContentVideo video1 = blockItem1.getVideo();
        // On each small tile the image tap opens the fullscreen listener for that item's video,
        // while bindClick wires the whole tile to open the item.
        image1.setOnClickListener(new VideoGalleryFullscreenClickListener(this, video1, blockItem1));
        bindClick(block1, feature.getNewsItems().get(DEFAULT_POSITION + 1));


        View block2 = view.findViewById(R.id.second_item_video_small);
        ImageView image2 = block2.findViewById(R.id.image_placeholder);
        ImageLoader.load(feature.getNewsItems().get(DEFAULT_POSITION + 2).getImage(), image2);
        TextView title2 = block2.findViewById(R.id.title);
        title2.setText(feature.getNewsItems().get(DEFAULT_POSITION + 2).getTitle());
        title2.setTextColor(ContextCompat.getColor(block2.getContext(), R.color.color_text_white));
        BlockItemNews blockItem2 = feature.getNewsItems().get(DEFAULT_POSITION + 2);
        ContentVideo video2 = blockItem2.getVideo();
        image2.setOnClickListener(new VideoGalleryFullscreenClickListener(this, video2, blockItem2));
        bindClick(block2, feature.getNewsItems().get(DEFAULT_POSITION + 2));
    }

    @Override public void onShow() {
        // The player exists only after bind, so showing the fragment earlier does nothing.
        if (videoPlayer != null) videoPlayer.play();
    }

    @Override public void onHide() {
        if (videoPlayer != null) videoPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the field check covers a fragment destroyed before bind
        // ran.
        if (videoPlayer != null) videoPlayer.release();
    }

}
