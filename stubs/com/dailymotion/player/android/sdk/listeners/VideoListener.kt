// Stand-in for the Dailymotion player SDK's video listener (the SDK is not served here).
package com.dailymotion.player.android.sdk.listeners

import com.dailymotion.player.android.sdk.PlayerView

/**
 * Playback callbacks, passed with a PlayerListener into each PlayerView that
 * Dailymotion.createPlayer builds.
 */
interface VideoListener {
  fun onVideoPlay(playerView: PlayerView)
  fun onVideoPause(playerView: PlayerView)
  fun onVideoBuffering(playerView: PlayerView)
  fun onVideoDurationChange(playerView: PlayerView, duration: Long)
  fun onVideoTimeChange(playerView: PlayerView, time: Long)
  fun onVideoPlaying(playerView: PlayerView)
  fun onVideoSeekEnd(playerView: PlayerView, time: Long)
  fun onVideoEnd(playerView: PlayerView)
  fun onVideoQualitiesReady(playerView: PlayerView, qualities: List<String>)
  fun onVideoSubtitlesReady(playerView: PlayerView, subtitles: List<String>)
  fun onVideoSubtitlesChange(playerView: PlayerView, subtitle: String)
}
