/*
 * Hosts a Dailymotion player inside an Expo native view and relays its events to
 * PlayHubDailymotionModule under a session ID. The setters for session, player ID and video ID
 * each call configureIfReady, which creates a player only once all three are valid and the view is
 * attached. A generation counter, captured by each asynchronous setup, lets only the newest setup
 * install its player. The player and video listeners turn callbacks into numbered events through
 * emit. Commands act on the live player or store volume and speed for the next setup, and
 * destroyHost tears everything down and blocks rebuilding until a new session ID arrives.
 */
package expo.modules.playhubdailymotion

import android.content.Context
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dailymotion.player.android.sdk.Dailymotion
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import kotlin.math.roundToLong

class PlayHubDailymotionView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  override val shouldUseAndroidLayout = true
  /**
   * Trimmed player and video IDs must be 1 to 64 letters, digits, underscores or hyphens. Any
   * other value becomes null, which keeps configureIfReady from creating a player.
   */
  private val identifierPattern = Regex("^[A-Za-z0-9_-]{1,64}$")
  private var sessionId: String? = null
  private var playerId: String? = null
  private var videoId: String? = null
  /**
   * Video requested while no player is live. A successful setup loads it if it differs from the ID
   * the player was created with.
   */
  private var pendingVideoId: String? = null
  private var player: PlayerView? = null
  private var configuredKey: String? = null
  /**
   * Bumped by every configuration and by destroyPlayer. A setup callback whose captured value no
   * longer matches is treated as stale.
   */
  private var generation = 0
  /**
   * Set by destroyHost and cleared by a new session ID. While true, configuration is skipped and
   * late setups destroy their player.
   */
  private var shouldDestroy = false
  private var desiredVolume = 1.0
  private var desiredSpeed = 1.0
  /**
   * Per-view counter stamped on each emitted event, so the first event sent carries 1.
   */
  private var sequence = 0
  private var durationSeconds = 0L
  private var fullscreenDialog: DialogFragment? = null

  /**
   * Scans the registry on each access. If no such module is found, bind, unbind and emit calls do
   * nothing.
   */
  private val module: PlayHubDailymotionModule?
    get() = appContext.registry.registry.values
      .firstNotNullOfOrNull { it.module as? PlayHubDailymotionModule }

  fun setSessionId(value: String) {
    if (sessionId == value) return
    // The old session is unbound before replacement, so the module stops routing that ID to this
    // view.
    sessionId?.let { module?.unbind(it, this) }
    // Blank IDs and IDs over 200 characters become null, which stops both configuration and event
    // emission.
    sessionId = value.takeIf { it.isNotBlank() && it.length <= 200 }
    shouldDestroy = false
    bindIfAttached()
    configureIfReady()
  }

  fun setPlayerId(value: String) {
    val next = value.trim().takeIf { identifierPattern.matches(it) }
    if (playerId == next) return
    playerId = next
    configureIfReady()
  }

  fun setVideoId(value: String) {
    val next = value.trim().takeIf { identifierPattern.matches(it) }
    if (videoId == next) return
    videoId = next
    pendingVideoId = next
    configureIfReady()
  }

  private fun bindIfAttached() {
    // Binding happens only while attached; onDetachedFromWindow unbinds again.
    if (isAttachedToWindow) sessionId?.let { module?.bind(it, this) }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    bindIfAttached()
    configureIfReady()
  }

  override fun onDetachedFromWindow() {
    sessionId?.let { module?.unbind(it, this) }
    super.onDetachedFromWindow()
  }

  private fun configureIfReady() {
    sessionId ?: return
    val pid = playerId ?: return
    val vid = videoId ?: return
    if (!isAttachedToWindow || shouldDestroy) return
    // For example, player "p1" with video "x9" gives the key "p1:x9".
    val key = "$pid:$vid"
    // Skips a second createPlayer for the same player/video pair. destroyPlayer and a failed setup
    // clear configuredKey, so this holds only while that pair's setup is pending or its player is
    // live.
    if (configuredKey == key && (player != null || generation > 0)) return
    // Tearing down first also bumps generation, so any setup still in flight is discarded when it
    // completes.
    destroyPlayer()
    shouldDestroy = false
    configuredKey = key
    // The new player's ready event must not carry the previous video's duration.
    durationSeconds = 0
    val currentGeneration = ++generation
    Dailymotion.createPlayer(
      context,
      playerId = pid,
      videoId = vid,
      playerListener = playerListener,
      videoListener = videoListener,
      playerSetupListener = object : Dailymotion.PlayerSetupListener {
        override fun onPlayerSetupSuccess(playerView: PlayerView) {
          // A newer configuration or a destroyed host makes this setup stale; a new session ID
          // alone does not, as configureIfReady keeps the pending setup for it.
          if (shouldDestroy || currentGeneration != generation) {
            playerView.destroy()
            return
          }
          player = playerView
          removeAllViews()
          addView(playerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
          // vid is the ID at creation. If loadContent asked for "b" while a setup for "a" was
          // pending, "b" is loaded here.
          pendingVideoId?.takeIf { it != vid }?.let { playerView.loadContent(it, null, null) }
          pendingVideoId = null
          // Applies volume and speed that were set before the player existed.
          playerView.setVolume(desiredVolume)
          playerView.setPlaybackSpeed(desiredSpeed)
          // Duration is 0 here unless a duration callback for the new player arrived first.
          emit("ready", "duration" to durationSeconds.toDouble())
        }

        override fun onPlayerSetupFailed(error: PlayerError) {
          // Failures from a stale setup are dropped, so the host never sees an error for a
          // configuration it replaced. A current failure clears configuredKey so that the next
          // configuration of this pair tries again.
          if (!shouldDestroy && currentGeneration == generation) {
            configuredKey = null
            emitError(error.code)
          }
        }
      },
    )
  }

  private val playerListener = object : PlayerListener {
    override fun onPlayerCriticalPathReady(playerView: PlayerView) {
      emit("ready", "duration" to durationSeconds.toDouble())
    }

    override fun onPlayerVideoChange(playerView: PlayerView, event: PlayerEvent.VideoChange) {
      // Negative durations clamp to 0. The ready event is re-sent only when the duration is
      // positive.
      event.duration?.let { durationSeconds = it.coerceAtLeast(0) }
      if (durationSeconds > 0) emit("ready", "duration" to durationSeconds.toDouble())
    }

    override fun onPlayerVolumeChange(playerView: PlayerView, volume: Double, muted: Boolean) {
      emit("volume", "volume" to volume.coerceIn(0.0, 1.0), "muted" to muted)
    }

    override fun onPlayerPlaybackSpeedChange(playerView: PlayerView, event: PlayerEvent.PlaybackSpeedChange) {
      emit("rate", "rate" to event.speed)
    }

    override fun onPlayerError(playerView: PlayerView, error: PlayerError) = emitError(error.code)

    override fun onFullscreenRequested(dialog: DialogFragment) {
      // Fullscreen needs a live FragmentActivity whose fragment state is not saved. Otherwise an
      // error is emitted and the dialog is not shown.
      val activity = appContext.currentActivity as? FragmentActivity
      if (activity == null || activity.isFinishing || activity.isDestroyed) {
        emitError("fullscreen_unavailable")
        return
      }
      val manager = activity.supportFragmentManager
      if (manager.isStateSaved) {
        emitError("fullscreen_unavailable")
        return
      }
      // The dialog is stored and fullscreen is announced before show. If show throws, both are
      // rolled back and an error follows.
      fullscreenDialog = dialog
      emit("fullscreen", "fullscreen" to true)
      if (!dialog.isAdded) {
        try {
          dialog.show(manager, "playhub-dailymotion-fullscreen")
        } catch (_: IllegalStateException) {
          fullscreenDialog = null
          emit("fullscreen", "fullscreen" to false)
          emitError("fullscreen_unavailable")
        }
      }
    }

    override fun onFullscreenExit(playerView: PlayerView) {
      fullscreenDialog = null
      emit("fullscreen", "fullscreen" to false)
    }
  }

  private val videoListener = object : VideoListener {
    override fun onVideoPlay(playerView: PlayerView) = emit("playing")
    override fun onVideoPause(playerView: PlayerView) = emit("paused")
    override fun onVideoBuffering(playerView: PlayerView) = emit("buffering")

    override fun onVideoDurationChange(playerView: PlayerView, duration: Long) {
      durationSeconds = duration.coerceAtLeast(0)
      emit("ready", "duration" to durationSeconds.toDouble())
    }

    override fun onVideoTimeChange(playerView: PlayerView, time: Long) {
      // Each time event carries the last known duration, which is 0 until one is reported.
      emit("time", "currentTime" to time.coerceAtLeast(0).toDouble(), "duration" to durationSeconds.toDouble())
    }

    override fun onVideoPlaying(playerView: PlayerView) = emit("playing")
    override fun onVideoSeekEnd(playerView: PlayerView, time: Long) = emit("seeked", "currentTime" to time.coerceAtLeast(0).toDouble())
    override fun onVideoEnd(playerView: PlayerView) = emit("ended")
    // Lists are capped at 20 qualities and 40 subtitles, and a subtitle name is cut to 40
    // characters.
    override fun onVideoQualitiesReady(playerView: PlayerView, qualities: List<String>) = emit("qualities", "values" to qualities.take(20))
    override fun onVideoSubtitlesReady(playerView: PlayerView, subtitles: List<String>) = emit("subtitles", "values" to subtitles.take(40))
    override fun onVideoSubtitlesChange(playerView: PlayerView, subtitle: String) = emit("subtitle", "value" to subtitle.take(40))
  }

  private fun emit(type: String, vararg values: Pair<String, Any?>) {
    // Without a session, events are dropped and the sequence does not advance.
    val sid = sessionId ?: return
    module?.emit(sid, mapOf("sequence" to ++sequence, "type" to type, *values))
  }

  private fun emitError(code: String?) {
    // A null code, or one outside 1 to 80 letters, digits, underscores or hyphens, becomes
    // "unavailable". For example, "bad code!" is replaced, while "DM_01" is kept.
    emit("error", "code" to code?.takeIf { it.matches(Regex("^[A-Za-z0-9_-]{1,80}$")) }.orEmpty().ifBlank { "unavailable" }, "message" to "Dailymotion video unavailable.")
  }

  fun play() {
    player?.play()
  }
  fun pause() {
    player?.pause()
  }
  fun seekTo(seconds: Double) {
    // Negative positions clamp to 0, and 12.6 seconds rounds to 13.
    player?.seekTo(seconds.coerceAtLeast(0.0).roundToLong())
  }
  fun setVolume(value: Double) {
    desiredVolume = value.coerceIn(0.0, 1.0)
    player?.setVolume(desiredVolume)
  }
  fun setPlaybackSpeed(value: Double) {
    // Out-of-range values clamp, for example 3.0 to 2.0. The value is stored even with no player,
    // for the next setup.
    desiredSpeed = value.coerceIn(0.25, 2.0)
    player?.setPlaybackSpeed(desiredSpeed)
  }
  fun setQuality(value: String) {
    // An empty quality passes this check, while subtitles must be non-blank. A failed require
    // throws IllegalArgumentException.
    require(value.length <= 20 && value.all { it.isLetterOrDigit() || it == '_' || it == '-' }) { "Invalid Dailymotion quality" }
    player?.setQuality(value)
  }
  fun setSubtitles(value: String) {
    require(value.isNotBlank() && value.length <= 40 && value.all { it.isLetterOrDigit() || it == '_' || it == '-' }) { "Invalid Dailymotion subtitle" }
    player?.setSubtitles(value)
  }
  fun setFullscreen(value: Boolean) {
    player?.setFullscreen(value)
  }
  fun loadContent(value: String) {
    // Validation is delegated to the module and fails if no module is found. videoId changes here
    // without reconfiguring, so a later setVideoId with the same value is a no-op.
    require(module?.validProviderIdentifier(value) == true) { "Invalid Dailymotion video ID" }
    videoId = value
    pendingVideoId = value
    // With no live player, pendingVideoId stays set and the next successful setup loads it.
    player?.let {
      it.loadContent(value, null, null)
      pendingVideoId = null
    }
  }

  internal fun destroyPlayer() {
    generation++
    fullscreenDialog?.let { dialog ->
      val activity = appContext.currentActivity as? FragmentActivity
      try {
        // dismissNow is used only when the dialog is added and state is not saved. Otherwise, or
        // if it throws, the dialog is dismissed allowing state loss, and a failure there is
        // ignored.
        if (dialog.isAdded && activity != null && !activity.supportFragmentManager.isStateSaved) dialog.dismissNow() else dialog.dismissAllowingStateLoss()
      } catch (_: IllegalStateException) {
        try { dialog.dismissAllowingStateLoss() } catch (_: IllegalStateException) {}
      }
    }
    fullscreenDialog = null
    player?.destroy()
    player = null
    removeAllViews()
    // Clearing the key lets configureIfReady rebuild the same pair later.
    configuredKey = null
  }

  fun destroyHost() {
    // Flagging first makes setup callbacks that arrive during or after teardown destroy their own
    // player. Clearing sessionId afterwards drops any later events.
    shouldDestroy = true
    sessionId?.let { module?.unbind(it, this) }
    destroyPlayer()
    sessionId = null
  }

  companion object {
    /**
     * The SDK version is read once, when the companion object initializes.
     */
    val SDK_VERSION = Dailymotion.version()
  }
}
