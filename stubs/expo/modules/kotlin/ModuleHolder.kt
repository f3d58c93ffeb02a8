// Stand-in for Expo's module holder: one registered module and the host's calls into it (views,
// props, functions). JavaScript values arrive as Expo passes them: numbers as Double.
package expo.modules.kotlin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

class ModuleHolder(val module: Module) {
  val definition = module.definition()

  fun createView(context: Context): View = definition.view!!.create(context, module.appContext)

  // A batch of props, then OnViewDidUpdateProps once.
  fun updateProps(view: View, props: Map<String, Any?>) {
    val viewDefinition = definition.view!!
    props.forEach { (name, value) -> viewDefinition.props.getValue(name)(view, value) }
    viewDefinition.onViewDidUpdateProps?.invoke(view)
  }

  fun destroyView(view: View) {
    definition.view!!.onViewDestroys?.invoke(view)
  }

  fun call(name: String, vararg args: Any?): Any? {
    val function = definition.functions[name] ?: throw IllegalArgumentException("Unknown function $name")
    if (function.queue != Queues.MAIN || Looper.myLooper() == Looper.getMainLooper()) return function.body(args)
    val task = FutureTask { function.body(args) }
    Handler(Looper.getMainLooper()).post(task)
    // The caller sees the function's own error, as on the main thread.
    return try { task.get() } catch (e: ExecutionException) { throw e.cause ?: e }
  }
}
