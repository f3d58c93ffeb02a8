/*
 * Plays IMA ad media in an ExoPlayer shown in the given PlayerView and turns player events into
 * VideoAdPlayerCallback notifications for the current AdMediaInfo. Playback runs only while the
 * host permission (setAllowed) and the SDK request (onPlayAd/onPauseAd) are both true.
 * applyPlayback merges the two into playWhenReady and starts or stops the progress ticker on the
 * main-thread handler. onLoadAd must come before onPlayAd for the same AdMediaInfo, because play
 * requests and notifications are dropped when media is null or different. After release, most
 * entry points return early.
 */
package expo.modules.playhubima

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

@OptIn(UnstableApi::class)
class ImaVideoAdPlayer(
  context: Context,
  private val view: PlayerView,
  private val onFocusPause: () -> Unit
) : NullableVideoAdPlayer() {
  private val handler = Handler(Looper.getMainLooper())
  private val callbacks = mutableSetOf<VideoAdPlayer.VideoAdPlayerCallback>()
  /**
   * Passing true makes ExoPlayer manage audio focus, and together with becoming-noisy handling it
   * can pause on its own; those pauses surface in onPlayWhenReadyChanged.
   */
  private val player = ExoPlayer.Builder(context).build().apply {
    setAudioAttributes(
      AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build(),
      true
    )
    setHandleAudioBecomingNoisy(true)
  }

  private var media: AdMediaInfo? = null
  /**
   * allowed and requestedPlaying must both be true for playback and for the ticker to run.
   */
  private var allowed = false
  private var requestedPlaying = false
  /**
   * started separates the first onPlay from later onResume, loaded and ended make onLoaded and
   * onEnded fire once per ad, and wasPlaying holds the previous isPlaying value so that onPause
   * follows real playback only.
   */
  private var started = false
  private var loaded = false
  private var ended = false
  private var wasPlaying = false
  var released = false
    private set

  // Reports ad progress every 250 ms while playback is requested and allowed.
  private val ticker = object : Runnable {
    override fun run() {
      if (released || !requestedPlaying || !allowed) {
        return
      }
      val progress = adProgress
      if (progress != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
        notifyCallbacks { callback, ad -> callback.onAdProgress(ad, progress) }
      }
      // Checked again because a callback notified just above may pause or release the player.
      if (!released && requestedPlaying && allowed) {
        handler.postDelayed(this, 250)
      }
    }
  }

  private val listener = object : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
      if (released) return

      when (state) {
        Player.STATE_BUFFERING -> {
          // Buffering during the initial prepare after onLoadAd is not reported, because
          // requestedPlaying is still false then.
          if (requestedPlaying) {
            notifyCallbacks { callback, ad -> callback.onBuffering(ad) }
          }
        }
        Player.STATE_READY -> {
          // STATE_READY comes back after every rebuffer, so the flag limits onLoaded to the first
          // one.
          if (!loaded) {
            loaded = true
            notifyCallbacks { callback, ad -> callback.onLoaded(ad) }
          }
        }
        Player.STATE_ENDED -> {
          if (!ended) {
            ended = true
            // Clearing the request stops the ticker loop and keeps later buffering events quiet.
            requestedPlaying = false
            handler.removeCallbacks(ticker)
            notifyCallbacks { callback, ad -> callback.onEnded(ad) }
          }
        }
      }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
      if (released) return

      if (isPlaying) {
        // Read before the lambda runs, since started is already true by then. The first
        // isPlaying=true sends onPlay, and true again after a pause sends onResume.
        val wasStarted = started
        started = true
        notifyCallbacks { callback, ad ->
          if (wasStarted) {
            callback.onResume(ad)
          } else {
            callback.onPlay(ad)
          }
        }
      } else if (wasPlaying && player.playbackState != Player.STATE_ENDED && player.playbackState != Player.STATE_BUFFERING) {
        notifyCallbacks { callback, ad -> callback.onPause(ad) }
      }

      wasPlaying = isPlaying
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
      // Only focus-loss and noisy-audio pauses call onFocusPause; pauses set through applyPlayback
      // do not.
      if (
        !released &&
        !playWhenReady &&
        (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY)
      ) {
        onFocusPause()
      }
    }

    override fun onPlayerError(error: PlaybackException) {
      notifyCallbacks { callback, ad -> callback.onError(ad) }
    }
  }

  init {
    player.addListener(listener)
    view.player = player
    view.useController = false
  }

  private fun notifyCallbacks(action: (VideoAdPlayer.VideoAdPlayerCallback, AdMediaInfo) -> Unit) {
    val ad = media ?: return
    if (released) return
    // Iterates over a copy so that callbacks can add or remove listeners while being notified.
    callbacks.toList().forEach { callback -> action(callback, ad) }
  }

  fun setAllowed(value: Boolean) {
    if (allowed == value) return
    allowed = value
    applyPlayback()
  }

  fun setVolume(value: Float) {
    if (released) return
    // Clamps the value, so 1.5 becomes 1. The callback gets getVolume's percentage, so 0.5 is
    // reported as 50.
    player.volume = value.coerceIn(0f, 1f)
    notifyCallbacks { callback, ad ->
      callback.onVolumeChanged(ad, volume)
    }
  }

  private fun applyPlayback() {
    if (released) return
    val shouldPlay = allowed && requestedPlaying
    player.playWhenReady = shouldPlay
    // Removing before posting keeps a single ticker loop when applyPlayback is called repeatedly.
    handler.removeCallbacks(ticker)
    if (shouldPlay) {
      handler.post(ticker)
    }
  }

  override fun onLoadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
    if (released || adMediaInfo == null) return
    // Resets the per-ad state so the new ad reports onLoaded and onPlay afresh.
    handler.removeCallbacks(ticker)
    requestedPlaying = false
    player.pause()
    media = adMediaInfo
    started = false
    loaded = false
    ended = false
    wasPlaying = false
    player.setMediaItem(MediaItem.fromUri(adMediaInfo.url))
    player.prepare()
  }

  override fun onPlayAd(adMediaInfo: AdMediaInfo?) {
    if (released || adMediaInfo == null || media != adMediaInfo) return
    requestedPlaying = true
    applyPlayback()
  }

  override fun onPauseAd(adMediaInfo: AdMediaInfo?) {
    // A null argument pauses whatever ad is current.
    if (released || (adMediaInfo != null && media != adMediaInfo)) return
    requestedPlaying = false
    applyPlayback()
  }

  override fun onStopAd(adMediaInfo: AdMediaInfo?) {
    if (released || (adMediaInfo != null && media != adMediaInfo)) return
    requestedPlaying = false
    handler.removeCallbacks(ticker)
    // Once media is null, notifyCallbacks ignores the events that stop() triggers.
    media = null
    player.stop()
    player.clearMediaItems()
  }

  override fun getAdProgress(): VideoProgressUpdate {
    // Before the duration is known it is not positive, so the method reports not ready. With
    // position 12000 and duration 30000 it returns VideoProgressUpdate(12000, 30000).
    if (released || media == null || player.duration <= 0) {
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }
    return VideoProgressUpdate(player.currentPosition, player.duration)
  }

  override fun getVolume(): Int {
    if (released) return 0
    return (player.volume * 100).toInt()
  }

  override fun onAddCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
    if (!released && callback != null) callbacks.add(callback)
  }

  override fun onRemoveCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
    callback?.let { callbacks.remove(it) }
  }

  override fun release() {
    if (released) return
    // Set first so that listener events raised during teardown are ignored, and repeated calls do
    // nothing.
    released = true
    // The null token clears every pending post, the ticker included.
    handler.removeCallbacksAndMessages(null)
    callbacks.clear()
    media = null
    view.player = null
    player.removeListener(listener)
    player.release()
  }
}
