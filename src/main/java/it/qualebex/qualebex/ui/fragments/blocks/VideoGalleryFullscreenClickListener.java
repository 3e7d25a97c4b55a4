/*
 * Handles taps in the fullscreen video gallery, with the same behaviour as
 * VideoGalleryClickListener. A null video opens the article URI externally. Otherwise
 * VideoFullscreenActivity starts with the SD URL under "videoPath".
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;

public final class VideoGalleryFullscreenClickListener implements View.OnClickListener {

  public final VideoGalleryFragment fragment;

  public final ContentVideo video;

  public final BlockItemNews news;

  public VideoGalleryFullscreenClickListener(
      VideoGalleryFragment videoGalleryFragment,
      ContentVideo contentVideo,
      BlockItemNews blockItemNews) {
    this.fragment = videoGalleryFragment;
    this.video = contentVideo;
    this.news = blockItemNews;
  }

  @Override
  public void onClick(View v) {
    if(this.video == null){
      // With no video, news supplies the link, so news must not be null in this branch.
      RecommendationsLauncher.openInExternalBrowser(v.getContext(), news.getArticleUri());
    }else {
      Intent intent = new Intent(fragment.getActivity(), VideoFullscreenActivity.class);
      // The SD quality is requested unconditionally.
      intent.putExtra("videoPath", this.video.getUrl(ContentVideo.Quality.SD));
      // The fragment must still be attached; getActivity returns null and startActivity throws
      // once it is detached.
      fragment.startActivity(intent);
    }
  }
}
