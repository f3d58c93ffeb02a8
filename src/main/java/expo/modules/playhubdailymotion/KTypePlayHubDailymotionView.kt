/*
 * Returns the reflected KType of PlayHubDailymotionView each time it is invoked.
 */
package expo.modules.playhubdailymotion

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object KTypePlayHubDailymotionView : () -> KType {
  override fun invoke() = typeOf<PlayHubDailymotionView>()
}
