// Stand-in for Expo's Module base class (Expo is the host program and is not rebuilt).
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.onEvent(name, body)
}
