/*
 * Checks three Dailymotion SDK classes under Robolectric: the IMA volume callback acting through a
 * PlayerHolder, the fullscreen orientation listener turning sensor angles into requested
 * orientations, and BridgeMessage nulling optional values by its last argument.
 */
package com.dailymotion.player.android.sdk

import android.app.Activity
import com.dailymotion.player.android.sdk.ima.PlayerHolder
import com.dailymotion.player.android.sdk.ima.PlayerVolumeCallback
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.bridge.BridgeMessage
import com.dailymotion.player.android.sdk.webview.fullscreen.FullscreenController
import com.dailymotion.player.android.sdk.webview.fullscreen.FullscreenOrientationListener
import com.dailymotion.player.android.sdk.webview.fullscreen.Orientation
import net.welnevan.playhub.recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DailymotionSdkClassesTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

  @Test
  fun imaMuteAndUnmuteSetThePlayersVolumeWhileItLives() {
    val volumes = mutableListOf<Any?>()
    // onPlayerVolumeChange receives the player and then the volume, so args[1] is the volume.
    val playerListener = recorder<PlayerListener> { name, args -> if (name == "onPlayerVolumeChange") volumes += args[1] }
    val holder = PlayerHolder(PlayerView(activity, "x1", "v1", playerListener, recorder<VideoListener> { _, _ -> }))
    val callback = PlayerVolumeCallback(holder)
    callback.mute()
    callback.unMute()
    // Once the holder's reference is cleared, the last mute reaches no player, so only two volumes
    // are recorded: 0.0 from mute and 1.0 from unMute.
    holder.playerViewRef.clear()
    callback.mute()
    assertEquals(listOf(0.0, 1.0), volumes)
  }

  @Test
  fun sensorAnglesBecomeRequestedOrientationsHeldWhileATargetIsAwaited() {
    val controller = FullscreenController(activity)
    val listener = FullscreenOrientationListener(controller, activity)
    fun requested(degrees: Int) = listener.onOrientationChanged(degrees).let { activity.requestedOrientation }
    // The expected values are Android's requested-orientation constants: 270 gives landscape (0),
    // 90 reverse landscape (8) and 180 reverse portrait (9), while 10, -1 and 45 all leave
    // portrait (1).
    assertEquals(listOf(0, 8, 9, 1, 1, 1), listOf(270, 90, 180, 10, -1, 45).map(::requested))

    // While a landscape target is awaited, landscape angles keep the request at portrait but end
    // the wait and set the current orientation.
    controller.waitingForTarget = true
    controller.targetOrientation = Orientation.LANDSCAPE
    assertEquals(1, requested(90))
    assertEquals(1, requested(270))
    assertFalse(controller.waitingForTarget)
    assertEquals(Orientation.LANDSCAPE, controller.currentOrientation)
  }

  @Test
  fun bridgeMessageMaskBitsNullTheOptionalValues() {
    val message = object : BridgeMessage("seek", null, "s", 4L, 2.5, true, 12) {}
    assertNull(message.stringValue)
    assertNull(message.longValue)
    assertEquals(2.5 to true, message.doubleValue to message.booleanValue)
  }
}
