// Stand-in for the Dailymotion player SDK's player listener (the SDK is not served here).
package com.dailymotion.player.android.sdk.listeners

import androidx.fragment.app.DialogFragment
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent

/**
 * Player-level callbacks: Dailymotion.createPlayer hands this listener to the PlayerView it
 * builds.
 */
interface PlayerListener {
  fun onPlayerCriticalPathReady(playerView: PlayerView)
  fun onPlayerVideoChange(playerView: PlayerView, event: PlayerEvent.VideoChange)
  fun onPlayerVolumeChange(playerView: PlayerView, volume: Double, muted: Boolean)
  fun onPlayerPlaybackSpeedChange(playerView: PlayerView, event: PlayerEvent.PlaybackSpeedChange)
  fun onPlayerError(playerView: PlayerView, error: PlayerError)
  fun onFullscreenRequested(dialog: DialogFragment)
  fun onFullscreenExit(playerView: PlayerView)
}
