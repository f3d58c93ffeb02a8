/*
 * Links this Expo view to PlayHubIMAModule under a session id. The view is bound only while
 * attached to a window and is unbound on detach, when the id changes, or through destroyHost. Size
 * changes are forwarded to the module, and the module is found by scanning the app registry on
 * each access.
 */
package expo.modules.playhubima

import android.annotation.SuppressLint
import android.content.Context
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView

@SuppressLint("ViewConstructor")
class PlayHubIMAView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  override val shouldUseAndroidLayout = true

  private var boundId: String? = null

  private val module: PlayHubIMAModule?
    get() = appContext.registry.registry.values
      .firstNotNullOfOrNull { it.module as? PlayHubIMAModule }

  fun setSessionId(value: String) {
    if (boundId == value) return

    boundId?.let { module?.unbind(it, this) }
    // A blank id means no session, and the old id is unbound first so the view is never registered
    // under two ids.
    boundId = value.takeIf { it.isNotBlank() }
    bindIfAttached()
  }

  private fun bindIfAttached() {
    if (isAttachedToWindow) {
      boundId?.let { module?.bind(it, this) }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    bindIfAttached()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    boundId?.let { module?.hostSizeChanged(it, this) }
  }

  override fun onDetachedFromWindow() {
    // boundId is kept after detach so that reattaching binds again; destroyHost clears it for
    // good.
    boundId?.let { module?.unbind(it, this) }
    super.onDetachedFromWindow()
  }

  fun destroyHost() {
    boundId?.let { module?.unbind(it, this) }
    boundId = null
  }
}
