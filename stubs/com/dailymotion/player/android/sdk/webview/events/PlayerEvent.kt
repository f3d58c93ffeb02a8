// Stand-in for the Dailymotion player SDK's player events (the SDK is not served here).
package com.dailymotion.player.android.sdk.webview.events

sealed class PlayerEvent {
  class VideoChange(val videoId: String, val duration: Long?) : PlayerEvent()
  class PlaybackSpeedChange(val speed: Double) : PlayerEvent()
}
