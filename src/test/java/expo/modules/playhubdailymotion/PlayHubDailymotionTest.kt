/*
 * Drives the Dailymotion Expo module through PlayHubHost: views are mounted with props, functions
 * are called by name, and assertions read the events the host recorded. The PlayerView used here
 * reports each command synchronously through its listeners, so each test checks how the module
 * validates input, clamps values and turns listener calls into onPlayerEvent payloads. Player
 * setup is posted to the main looper, so tests that need the player right after updateProps call
 * host.idle() first, while mount idles by itself.
 */
package expo.modules.playhubdailymotion

import com.dailymotion.player.android.sdk.Dailymotion
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import net.welnevan.playhub.PlayHubHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayHubDailymotionTest {
  private val host = PlayHubHost(PlayHubDailymotionModule())
  private val module = host.holders[0]
  private val props = mapOf("sessionId" to "s1", "playerId" to "x1", "videoId" to "v1")

  private fun types() = host.events.map { it.second["type"] }
  private fun last(type: String) = host.events.map { it.second }.last { it["type"] == type }
  private fun player(view: Any) = (view as PlayHubDailymotionView).getChildAt(0) as PlayerView?
  private fun failure(name: String, vararg args: Any?) = assertThrows(Exception::class.java) { module.call(name, *args) }.message

  @Test
  fun mountCreatesThePlayerWithTheVolumeSetBeforeAndEmitsReady() {
    val view = host.mount(module, emptyMap())
    module.updateProps(view, props)
    // Called before setup has run, so the 0.25 volume must be kept and applied to the player once
    // it arrives.
    module.call("setVolume", "s1", 0.25)
    host.idle()
    assertEquals("x1", player(view)!!.playerId)
    assertEquals(0.25, last("volume")["volume"])
    assertEquals("ready", types().last())
  }

  @Test
  fun aSessionChangeWhileSetupIsPendingKeepsThatSetup() {
    val view = host.mount(module, emptyMap())
    module.updateProps(view, props)
    // The session id changes while createPlayer's setup is still queued, yet the player still
    // arrives and its ready event carries s2.
    module.updateProps(view, mapOf("sessionId" to "s2"))
    host.idle()
    assertNotNull(player(view))
    assertEquals("s2", last("ready")["sessionId"])
  }

  @Test
  fun invalidIdsBlockThePlayer() {
    val view = host.mount(module, props + ("playerId" to "bad id!"))
    val blank = host.mount(module, mapOf("sessionId" to " ", "playerId" to "x1", "videoId" to "v1"))
    assertNull(player(view))
    assertNull(player(blank))
    assertTrue(host.events.isEmpty())
  }

  @Test
  fun functionsReachThePlayerClampedAndValidated() {
    val view = host.mount(module, props)
    module.call("play", "s1")
    module.call("pause", "s1")
    // 12.6 seconds is reported back as 13.0, a whole second.
    module.call("seekTo", "s1", 12.6)
    // Volume 1.5 and speed 3.0 are clamped to 1.0 and 2.0.
    module.call("setVolume", "s1", 1.5)
    module.call("setPlaybackSpeed", "s1", 3.0)
    module.call("setQuality", "s1", "hd720")
    module.call("setSubtitles", "s1", "en")
    module.call("loadContent", "s1", "v2")
    // play emits two playing events, one per listener call, while setQuality and loadContent add
    // none, so the last seven events end with the subtitle event.
    assertEquals(listOf("playing", "playing", "paused", "seeked", "volume", "rate", "subtitle"), types().takeLast(7))
    assertEquals(13.0, last("seeked")["currentTime"])
    assertEquals(1.0, last("volume")["volume"])
    assertEquals(2.0, last("rate")["rate"])
    assertEquals("hd720", player(view)!!.quality)
    assertEquals("v2", player(view)!!.videoId)
    assertEquals("Invalid Dailymotion quality", failure("setQuality", "s1", "bad quality!"))
    assertEquals("Invalid Dailymotion subtitle", failure("setSubtitles", "s1", " "))
    assertEquals("Invalid Dailymotion video ID", failure("loadContent", "s1", "bad id!"))
    assertEquals("Dailymotion session is not mounted", failure("play", "s2"))
  }

  @Test
  fun everyListenerCallBecomesOneNumberedEventWithSanitisedErrors() {
    val view = host.mount(module, props)
    val player = player(view)!!
    // An error code with a space and '!' is sanitised to unavailable, while network_error passes
    // unchanged.
    player.playerListener.onPlayerError(player, PlayerError("bad code!"))
    player.playerListener.onPlayerError(player, PlayerError("network_error"))
    player.videoListener.onVideoDurationChange(player, 90)
    // A negative time is floored at 0.0, and the time event carries the 90-second duration
    // reported earlier.
    player.videoListener.onVideoTimeChange(player, -4)
    assertTrue(host.events.all { it.first == "onPlayerEvent" && it.second["sessionId"] == "s1" })
    assertEquals(host.events.indices.map { it + 1 }, host.events.map { it.second["sequence"] })
    assertEquals(listOf("unavailable", "network_error"), host.events.filter { it.second["type"] == "error" }.map { it.second["code"] })
    assertEquals(0.0 to 90.0, last("time").let { it["currentTime"] to it["duration"] })
  }

  @Test
  fun fullscreenShowsTheDialogOnTheActivityOrReportsItUnavailable() {
    host.mount(module, props)
    module.call("setFullscreen", "s1", true)
    host.idle()
    assertNotNull(host.activity.supportFragmentManager.findFragmentByTag("playhub-dailymotion-fullscreen"))
    assertEquals(true, last("fullscreen")["fullscreen"])
    module.call("setFullscreen", "s1", false)
    assertEquals(false, last("fullscreen")["fullscreen"])
    // Without a current activity the fullscreen request becomes an error event instead of
    // throwing.
    host.appContext.currentActivity = null
    module.call("setFullscreen", "s1", true)
    assertEquals("fullscreen_unavailable", last("error")["code"])
  }

  @Test
  fun disposedSessionsStayDisposedAndOnlyTheBoundViewUnbinds() {
    val first = host.mount(module, props)
    val player = player(first)!!
    module.call("disposeSession", "s1")
    assertTrue(player.destroyed)
    assertEquals("Dailymotion session disposed", failure("play", "s1"))
    val before = host.events.size
    host.mount(module, props)
    assertEquals("Dailymotion session disposed", failure("play", "s1"))
    assertEquals(before, host.events.size)

    val older = host.mount(module, props + ("sessionId" to "s2"))
    val olderPlayer = player(older)!!
    val newer = host.mount(module, props + ("sessionId" to "s2"))
    // A newer mount under the same session destroys the older view's player, and unmounting the
    // older view afterwards leaves the newer binding working.
    assertTrue(olderPlayer.destroyed)
    host.unmount(older)
    module.call("play", "s2")
    assertEquals("playing", types().last())
    module.destroyView(newer)
    assertNull(player(newer))
    // Destroying the bound view unbinds the session, which then reads as not mounted rather than
    // disposed.
    assertEquals("Dailymotion session is not mounted", failure("play", "s2"))
  }

  @Test
  fun appLifecyclePausesAndDisposesEveryView() {
    host.mount(module, props)
    host.mount(module, props + ("sessionId" to "s2"))
    // Going to the background pauses every mounted session; activity destruction disposes the
    // sessions, and module destruction disposes the module, each with its own message.
    host.appContext.onActivityEntersBackground()
    assertEquals(setOf("s1", "s2"), host.events.filter { it.second["type"] == "paused" }.map { it.second["sessionId"] }.toSet())
    host.appContext.onActivityDestroys()
    assertEquals("Dailymotion session disposed", failure("play", "s2"))
    host.appContext.onDestroy()
    assertEquals("Dailymotion module disposed", failure("play", "s1"))
  }

  @Test
  fun getSdkVersionReturnsTheSdksVersion() {
    assertEquals(Dailymotion.version(), module.call("getSdkVersion"))
  }
}
