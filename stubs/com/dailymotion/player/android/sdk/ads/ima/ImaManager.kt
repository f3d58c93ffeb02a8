// Stand-in for the Dailymotion player SDK's IMA manager: only the callback it hands IMA's mute
// and unmute to.
package com.dailymotion.player.android.sdk.ads.ima

class ImaManager {
  interface PlayerActionCallback {
    fun mute()
    fun unMute()
  }
}
