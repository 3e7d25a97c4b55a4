/*
 * Handles a tap on a video gallery item. With no video, it opens the news article URI in an
 * external browser. Otherwise it starts VideoFullscreenActivity with the video's SD URL under the
 * "videoPath" extra.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;

public final class VideoGalleryClickListener implements View.OnClickListener {

  public final VideoGalleryFragment fragment;
  public final ContentVideo video;
  public final BlockItemNews news;

  public VideoGalleryClickListener(VideoGalleryFragment videoGalleryFragment, ContentVideo contentVideo, BlockItemNews blockItemNews) {
    this.fragment = videoGalleryFragment;
    this.video = contentVideo;
    this.news = blockItemNews;
  }

  @Override
  public void onClick(View view) {
    // A null video is the fallback case, so news must be non-null here.
    if(video == null){
      RecommendationsLauncher.openInExternalBrowser(view.getContext(), news.getArticleUri());
    }else {
      Intent intent = new Intent(fragment.getActivity(), VideoFullscreenActivity.class);
      // The SD URL is always requested, whatever other qualities the video offers.
      intent.putExtra("videoPath", video.getUrl(ContentVideo.Quality.SD));
      // Starting through the fragment needs it to be attached to an activity; a detached Fragment
      // throws IllegalStateException from startActivity.
      fragment.startActivity(intent);
    }
  }
}
