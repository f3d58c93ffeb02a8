// Stand-in for the Dailymotion player SDK's entry point. The real player is a web renderer fed by
// Dailymotion's servers, which are not here: this one hands over a plain PlayerView.
package com.dailymotion.player.android.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.error.PlayerError

object Dailymotion {
  interface PlayerSetupListener {
    fun onPlayerSetupSuccess(playerView: PlayerView)
    fun onPlayerSetupFailed(error: PlayerError)
  }

  fun version() = "stand-in-1.0"

  // Setup finishes later on the main thread, as the SDK's does.
  fun createPlayer(
    context: Context,
    playerId: String,
    videoId: String,
    playerListener: PlayerListener,
    videoListener: VideoListener,
    playerSetupListener: PlayerSetupListener,
  ) {
    Handler(Looper.getMainLooper()).post {
      playerSetupListener.onPlayerSetupSuccess(PlayerView(context, playerId, videoId, playerListener, videoListener))
    }
  }
}
