// Stand-in for Expo's module definition DSL (Expo is the host program and is not rebuilt): it
// records what a module declares, and ModuleHolder runs it as the host would.
package expo.modules.kotlin.modules

import android.view.View
import expo.modules.kotlin.functions.AsyncFunction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block)

class ModuleDefinitionBuilder {
  var name = ""
    private set
  val functions = mutableMapOf<String, AsyncFunction>()
  var view: ViewDefinitionBuilder<*>? = null
    private set
  var onActivityEntersBackground: (() -> Unit)? = null
    private set
  var onActivityDestroys: (() -> Unit)? = null
    private set
  var onDestroy: (() -> Unit)? = null
    private set

  fun Name(name: String) {
    this.name = name
  }

  // The stand-in hands every event to the host, so the declared names are not needed.
  fun Events(vararg names: String) {}

  fun <T : View> View(type: KClass<T>, block: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(type).apply(block)
  }

  fun AsyncFunction(name: String, body: () -> Any?) = add(name) { body() }

  inline fun <reified P0> AsyncFunction(name: String, crossinline body: (P0) -> Any?) =
    add(name) { body(convert(it[0], typeOf<P0>()) as P0) }

  inline fun <reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> Any?) =
    add(name) { body(convert(it[0], typeOf<P0>()) as P0, convert(it[1], typeOf<P1>()) as P1) }

  @PublishedApi
  internal fun add(name: String, body: (Array<out Any?>) -> Any?) = AsyncFunction(body).also { functions[name] = it }

  fun OnActivityEntersBackground(body: () -> Unit) {
    onActivityEntersBackground = body
  }

  fun OnActivityDestroys(body: () -> Unit) {
    onActivityDestroys = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }
}

// JavaScript numbers arrive as Double; the declared Kotlin type decides what the code gets.
fun convert(value: Any?, type: KType): Any? = if (value !is Number) value else when (type.classifier) {
  Int::class -> value.toInt()
  Long::class -> value.toLong()
  Float::class -> value.toFloat()
  else -> value.toDouble()
}
