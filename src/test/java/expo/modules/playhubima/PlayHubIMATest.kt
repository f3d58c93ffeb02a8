/*
 * Exercises the IMA module with real ExoPlayer playback under Robolectric. Each test mounts a
 * view, takes the VideoAdPlayer that the display container was built with, and feeds it a
 * generated WAV file while a recorder collects the IMA player callbacks by name. playUntil
 * alternates between advancing the main looper's clock and sleeping briefly, since playback runs
 * on ExoPlayer's own thread. The cases cover binding and release, the play, pause, resume and end
 * sequence, waiting for a size, errors, volume, ad requests and pausing when audio becomes noisy.
 */
package expo.modules.playhubima

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import net.welnevan.playhub.PlayHubHost
import net.welnevan.playhub.recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayHubIMATest {
  private val imaModule = PlayHubIMAModule()
  private val host = PlayHubHost(imaModule)
  private val module = host.holders[0]
  private val calls = mutableListOf<String>()
  private val callback = recorder<VideoAdPlayer.VideoAdPlayerCallback> { name, args ->
    calls += if (name == "onVolumeChanged") "$name ${args[1]}" else name
  }
  private val pod = recorder<AdPodInfo> { _, _ -> }

  // IMA's part: the player it was handed with the display container.
  private fun adPlayer(id: String) = imaModule.hosts.getValue(id).container.player

  // Half a second of 8 kHz mono silence.
  private fun wav(): AdMediaInfo {
    // 8000 zero bytes make 4000 16-bit samples, which is half a second at 8000 Hz.
    val data = ByteArray(8000)
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
      put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVEfmt ".toByteArray()).putInt(16)
      // These are the standard PCM fields: format 1, one channel, 8000 Hz, 16000 bytes a second,
      // 2-byte frames and 16 bits a sample.
      putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
      put("data".toByteArray()).putInt(data.size)
    }
    val file = File.createTempFile("playhub-ad", ".wav").apply { writeBytes(header.array() + data); deleteOnExit() }
    return AdMediaInfo(file.toURI().toString())
  }

  // ExoPlayer works on its own thread and follows the main looper's clock.
  private fun playUntil(done: () -> Boolean) {
    // It runs at most 200 rounds of 50 ms, ten seconds of looper time, before failing with the
    // calls seen so far.
    repeat(200) {
      if (done()) return
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(5)
    }
    throw AssertionError("not reached: $calls")
  }

  private fun loadAndPlay(id: String): AdMediaInfo {
    val ad = wav()
    adPlayer(id).run {
      // The callback is added before loadAd so that onLoaded is recorded.
      addCallback(callback)
      loadAd(ad, pod)
      playAd(ad)
    }
    return ad
  }

  @Test
  fun anAttachedViewHoldsTheDisplayUntilDetachedOrDestroyed() {
    val view = host.mount(module, mapOf("sessionId" to "ad1")) as ViewGroup
    val video = view.requireViewById<PlayerView>(R.id.playhub_ima_video)
    assertNotNull(video.player)
    assertNotNull(view.findViewById<View>(R.id.playhub_ima_ui))
    val player = adPlayer("ad1") as ImaVideoAdPlayer
    host.unmount(view)
    // Removing the view from its parent releases the player, drops the host and empties the view.
    assertTrue(player.released)
    assertNull(imaModule.hosts["ad1"])
    assertEquals(0, view.childCount)

    val destroyed = host.mount(module, mapOf("sessionId" to "ad2"))
    module.destroyView(destroyed)
    assertNull(imaModule.hosts["ad2"])
  }

  @Test
  fun imaDrivesTheAdThroughExoPlayer() {
    host.mount(module, mapOf("sessionId" to "ad1"))
    val ad = loadAndPlay("ad1")
    val player = adPlayer("ad1")
    playUntil { "onPlay" in calls }
    assertEquals(listOf("onLoaded", "onPlay"), calls.filter { it == "onLoaded" || it == "onPlay" })
    // 500 ms is the length of the generated WAV.
    assertEquals(500L, player.adProgress.durationMs)
    player.pauseAd(ad)
    playUntil { "onPause" in calls }
    player.playAd(ad)
    playUntil { "onResume" in calls }
    playUntil { "onEnded" in calls }
    player.stopAd(ad)
    assertEquals(VideoProgressUpdate.VIDEO_TIME_NOT_READY, player.adProgress)
  }

  @Test
  fun aHostWithoutSizeWaitsForOne() {
    // The view is mounted at 0×0, so the ad loads but cannot play until the layout gets a size.
    val view = host.mount(module, mapOf("sessionId" to "ad1"), 0, 0)
    loadAndPlay("ad1")
    playUntil { "onLoaded" in calls }
    host.idle()
    assertTrue("onPlay" !in calls)
    view.layoutParams = view.layoutParams.apply { width = 640; height = 360 }
    playUntil { "onPlay" in calls }
  }

  @Test
  fun errorsAndVolumeReachIma() {
    host.mount(module, mapOf("sessionId" to "ad1"))
    val player = adPlayer("ad1")
    player.addCallback(callback)
    player.loadAd(AdMediaInfo(File("missing.wav").toURI().toString()), pod)
    playUntil { "onError" in calls }
    loadAndPlay("ad1")
    module.call("setVolume", "ad1", 1.5)
    // 1.5 is reported as 100, which is the clamped volume as a percentage.
    assertEquals("onVolumeChanged 100", calls.last())
    assertEquals("IMA session is not mounted", assertThrows(Exception::class.java) { module.call("setVolume", "ad2", 1.0) }.message)
  }

  @Test
  fun anAdRequestGoesToImasLoaderWithoutBreakingTheHost() {
    host.mount(module, mapOf("sessionId" to "ad1"))
    // No server answers at this loopback address, so the test checks only that a loader exists and
    // that the host can still play.
    module.call("requestAds", "ad1", "http://127.0.0.1:9/vast.xml")
    host.idle()
    assertNotNull(imaModule.hosts.getValue("ad1").loader)
    loadAndPlay("ad1")
    playUntil { "onPlay" in calls }
  }

  @Test
  fun unpluggedAudioPausesTheAdsThroughTheModule() {
    host.mount(module, mapOf("sessionId" to "ad1"))
    var paused = false
    // A recorder replaces the ads manager so the pause can be observed.
    imaModule.hosts.getValue("ad1").adsManager = recorder<AdsManager> { name, _ -> if (name == "pause") paused = true }
    loadAndPlay("ad1")
    playUntil { "onPlay" in calls }
    // The noisy broadcast reaches the player's focus callback, which pauses the ads manager
    // through the module.
    host.activity.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    playUntil { paused }
  }
}
