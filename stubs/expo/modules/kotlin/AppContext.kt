// Stand-in for Expo's AppContext. Expo (React Native) is the host program that loads the modules
// and is not rebuilt here: this keeps the host's part only, the registry, the current activity,
// the app lifecycle and the events that go back to JavaScript.
package expo.modules.kotlin

import android.app.Activity

class AppContext(
  // What the host does with each event a module or view sends: name and body.
  val onEvent: (name: String, body: Map<String, Any?>) -> Unit,
) {
  val registry = ModuleRegistry(this)
  var currentActivity: Activity? = null

  fun onActivityEntersBackground() = registry.registry.values.forEach { it.definition.onActivityEntersBackground?.invoke() }
  fun onActivityDestroys() = registry.registry.values.forEach { it.definition.onActivityDestroys?.invoke() }
  fun onDestroy() = registry.registry.values.forEach { it.definition.onDestroy?.invoke() }
}
