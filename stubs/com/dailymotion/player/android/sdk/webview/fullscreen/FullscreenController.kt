// Stand-in for the Dailymotion player SDK's fullscreen controller: the state that
// FullscreenOrientationListener reads and writes.
package com.dailymotion.player.android.sdk.webview.fullscreen

import android.app.Activity
import java.lang.ref.WeakReference

class FullscreenController(activity: Activity) {
  @JvmField val activityRef = WeakReference(activity)
  @JvmField var waitingForTarget = false
  @JvmField var targetOrientation = Orientation.UNSPECIFIED
  @JvmField var currentOrientation = Orientation.UNSPECIFIED
}
