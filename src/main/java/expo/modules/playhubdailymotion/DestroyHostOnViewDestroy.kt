/*
 * Casts the given view to PlayHubDailymotionView and calls destroyHost; other view types throw
 * ClassCastException.
 */
package expo.modules.playhubdailymotion

import android.view.View

private object DestroyHostOnViewDestroy : (View) -> Unit {
  override fun invoke(view: View) = (view as PlayHubDailymotionView).destroyHost()
}
