/*
 * Returns the reflected KType of Double each time it is invoked.
 */
package expo.modules.playhubdailymotion

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object KTypeDouble11 : () -> KType {
  override fun invoke() = typeOf<Double>()
}
