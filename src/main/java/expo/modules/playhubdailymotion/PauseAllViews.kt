/*
 * Pauses each view in the module's views map, looping over a snapshot list rather than the live
 * map.
 */
package expo.modules.playhubdailymotion

private class PauseAllViews(private val module: PlayHubDailymotionModule) : () -> Unit {
  override fun invoke() = pauseAll()

  private fun pauseAll() {
    module.views.values.toList().forEach { it.pause() }
  }
}
