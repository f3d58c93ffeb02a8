// Stand-in for the Dailymotion player SDK's holder of its player (the SDK is not served here).
package com.dailymotion.player.android.sdk.ima

import com.dailymotion.player.android.sdk.PlayerView
import java.lang.ref.WeakReference

class PlayerHolder(playerView: PlayerView) {
  @JvmField val playerViewRef = WeakReference(playerView)
}
