/*
 * Adapts the IMA VideoAdPlayer interface so that subclasses implement protected on-prefixed hooks
 * instead of the interface methods. Each public interface method is final and forwards its
 * arguments unchanged to the matching hook. As a result, the SDK's calls for loading, playing,
 * pausing, stopping and callback registration always land in the subclass implementation.
 */
package expo.modules.playhubima;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public abstract class NullableVideoAdPlayer implements VideoAdPlayer {
  /**
   * Because this method is final, subclasses cannot override loadAd and must put loading logic in
   * onLoadAd.
   */
  @Override
  public final void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
    onLoadAd(adMediaInfo, adPodInfo);
  }

  protected abstract void onLoadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);

  @Override
  public final void playAd(AdMediaInfo adMediaInfo) {
    onPlayAd(adMediaInfo);
  }

  protected abstract void onPlayAd(AdMediaInfo adMediaInfo);

  @Override
  public final void pauseAd(AdMediaInfo adMediaInfo) {
    onPauseAd(adMediaInfo);
  }

  protected abstract void onPauseAd(AdMediaInfo adMediaInfo);

  @Override
  public final void stopAd(AdMediaInfo adMediaInfo) {
    onStopAd(adMediaInfo);
  }

  protected abstract void onStopAd(AdMediaInfo adMediaInfo);

  @Override
  public final void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
    onAddCallback(videoAdPlayerCallback);
  }

  protected abstract void onAddCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback);

  @Override
  public final void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
    onRemoveCallback(videoAdPlayerCallback);
  }

  protected abstract void onRemoveCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback);
}
