/*
 * Sets the module's invalidated flag first, then calls disposeAll, so the flag is already true
 * during disposal.
 */
package expo.modules.playhubdailymotion

private class InvalidateAndDisposeAll(private val module: PlayHubDailymotionModule) : () -> Unit {
  override fun invoke() = invalidateAndDisposeAll()

  private fun invalidateAndDisposeAll() {
    module.invalidated = true
    module.disposeAll()
  }
}
