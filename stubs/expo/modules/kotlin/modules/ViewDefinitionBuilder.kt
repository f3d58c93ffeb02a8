// Stand-in for Expo's view definition DSL (Expo is the host program and is not rebuilt).
package expo.modules.kotlin.modules

import android.content.Context
import android.view.View
import expo.modules.kotlin.AppContext
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

@Suppress("UNCHECKED_CAST")
class ViewDefinitionBuilder<T : View>(private val type: KClass<T>) {
  val props = mutableMapOf<String, (View, Any?) -> Unit>()
  var onViewDidUpdateProps: ((View) -> Unit)? = null
    private set
  var onViewDestroys: ((View) -> Unit)? = null
    private set

  // The stand-in hands every event to the host, so the declared names are not needed.
  fun Events(vararg names: String) {}

  inline fun <reified P> Prop(name: String, crossinline body: (T, P) -> Unit) {
    props[name] = { view, value -> body(view as T, convert(value, typeOf<P>()) as P) }
  }

  fun OnViewDidUpdateProps(body: (T) -> Unit) {
    onViewDidUpdateProps = { body(it as T) }
  }

  fun OnViewDestroys(body: (T) -> Unit) {
    onViewDestroys = { body(it as T) }
  }

  fun create(context: Context, appContext: AppContext): T =
    type.java.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)
}
