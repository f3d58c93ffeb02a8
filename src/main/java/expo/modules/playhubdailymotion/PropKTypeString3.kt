/*
 * Supplies the KType of String on each invocation, built with typeOf.
 */
package expo.modules.playhubdailymotion

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object PropKTypeString3 : () -> KType {
  override fun invoke() = typeOf<String>()
}
