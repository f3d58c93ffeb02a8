// Stand-in for Expo's module registry: the host registers module instances under their names.
package expo.modules.kotlin

import expo.modules.kotlin.modules.Module

class ModuleRegistry(private val appContext: AppContext) {
  val registry = linkedMapOf<String, ModuleHolder>()

  fun register(module: Module): ModuleHolder {
    module.appContext = appContext
    return ModuleHolder(module).also { registry[it.definition.name] = it }
  }
}
