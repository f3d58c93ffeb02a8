// Stand-in for the Dailymotion player SDK's PlayerView: a plain view that reports through the
// listeners what each call changed, and invents nothing it was not given.
package com.dailymotion.player.android.sdk

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent

class PlayerView(
  context: Context,
  val playerId: String,
  var videoId: String,
  val playerListener: PlayerListener,
  val videoListener: VideoListener,
) : FrameLayout(context) {
  var destroyed = false
    private set
  var quality: String? = null
    private set

  /**
   * Listener calls run synchronously inside each command here, whereas the Dailymotion SDK's web
   * player reports its events later through its bridge.
   */
  fun play() = ifLive {
    videoListener.onVideoPlay(this)
    videoListener.onVideoPlaying(this)
  }

  fun pause() = ifLive { videoListener.onVideoPause(this) }

  fun seekTo(seconds: Long) = ifLive { videoListener.onVideoSeekEnd(this, seconds) }

  fun setVolume(volume: Double) = ifLive { playerListener.onPlayerVolumeChange(this, volume, volume == 0.0) }

  fun setPlaybackSpeed(speed: Double) = ifLive {
    playerListener.onPlayerPlaybackSpeedChange(this, PlayerEvent.PlaybackSpeedChange(speed))
  }

  fun setQuality(value: String) = ifLive { quality = value }

  fun setSubtitles(value: String) = ifLive { videoListener.onVideoSubtitlesChange(this, value) }

  fun setFullscreen(fullscreen: Boolean) = ifLive {
    if (fullscreen) playerListener.onFullscreenRequested(DialogFragment()) else playerListener.onFullscreenExit(this)
  }

  fun loadContent(videoId: String, playlistId: String?, startTime: Long?) = ifLive {
    this.videoId = videoId
    playerListener.onPlayerVideoChange(this, PlayerEvent.VideoChange(videoId, null))
  }

  fun destroy() {
    destroyed = true
  }

  private fun ifLive(action: () -> Unit) {
    if (!destroyed) action()
  }
}
