/*
 * Returns the reflected KType of String each time it is invoked.
 */
package expo.modules.playhubdailymotion

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object KTypeString29 : () -> KType {
  override fun invoke() = typeOf<String>()
}
