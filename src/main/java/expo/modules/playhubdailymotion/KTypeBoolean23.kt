/*
 * Returns the reflected KType of Boolean each time it is invoked.
 */
package expo.modules.playhubdailymotion

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object KTypeBoolean23 : () -> KType {
  override fun invoke() = typeOf<Boolean>()
}
