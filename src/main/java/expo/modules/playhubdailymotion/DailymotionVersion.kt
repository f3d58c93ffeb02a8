/*
 * Ignores its arguments and returns the version reported by the Dailymotion SDK.
 */
package expo.modules.playhubdailymotion

import com.dailymotion.player.android.sdk.Dailymotion

private object DailymotionVersion : (Array<out Any?>) -> Any? {
  override fun invoke(args: Array<out Any?>) = Dailymotion.version()
}
