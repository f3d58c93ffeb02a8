package net.welnevan.playhub

import expo.modules.playhubdailymotion.PlayHubDailymotionModule
import expo.modules.playhubemojipicker.PlayHubEmojiPickerModule
import expo.modules.playhubima.PlayHubIMAModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The example start: loads the three modules into the Expo stand-in in a Robolectric activity,
 * mounts one view of each, calls a few functions and prints every event that comes back.
 * Run: mvn -B test -Dtest=ExampleStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class ExampleStart {
  @Test
  fun start() {
    val host = PlayHubHost(PlayHubDailymotionModule(), PlayHubEmojiPickerModule(), PlayHubIMAModule()) { name, body ->
      println("event $name $body")
    }
    val (dailymotion, emoji, ima) = host.holders
    host.mount(dailymotion, mapOf("sessionId" to "s1", "playerId" to "x1", "videoId" to "v1"))
    dailymotion.call("play", "s1")
    dailymotion.call("seekTo", "s1", 12.6)
    dailymotion.call("setVolume", "s1", 0.5)
    println("Dailymotion SDK version ${dailymotion.call("getSdkVersion")}")

    val picker = host.mount(emoji, mapOf("dark" to true, "columns" to 8.0, "enabled" to true, "scopeKey" to "u1"))
    host.tap(picker, host.firstEmojiCell(picker))

    val ad = host.mount(ima, mapOf("sessionId" to "ad1"))
    println("IMA display mounted: ${(ad as android.view.ViewGroup).childCount == 1}")
    ima.call("setVolume", "ad1", 0.5)
    // No ad server is reachable here: IMA's loader gets the request and fails it quietly.
    ima.call("requestAds", "ad1", "http://127.0.0.1:9/vast.xml")
    host.idle()
  }
}
