/*
 * Wraps the module's disposeAll as a no-argument function, forwarding each call.
 */
package expo.modules.playhubdailymotion

private class DisposeAll(private val module: PlayHubDailymotionModule) : () -> Unit {
  override fun invoke() = disposeAll()

  private fun disposeAll() {
    module.disposeAll()
  }
}
