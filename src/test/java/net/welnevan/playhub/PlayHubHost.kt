package net.welnevan.playhub

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.modules.Module
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the host's part under Robolectric: an activity, the Expo stand-in and its events. */
class PlayHubHost(vararg modules: Module, private val onEvent: (String, Map<String, Any?>) -> Unit = { _, _ -> }) {
  val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  val events = mutableListOf<Pair<String, Map<String, Any?>>>()
  val appContext = AppContext { name, body ->
    events += name to body
    onEvent(name, body)
  }.also { it.currentActivity = activity }
  val holders = modules.map { appContext.registry.register(it) }
  private val root = FrameLayout(activity).also { activity.setContentView(it) }

  fun mount(holder: ModuleHolder, props: Map<String, Any?>, width: Int = 640, height: Int = 360): View {
    val view = holder.createView(activity)
    root.addView(view, FrameLayout.LayoutParams(width, height))
    holder.updateProps(view, props)
    idle()
    return view
  }

  fun unmount(view: View) = root.removeView(view)

  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  // The picker loads its emoji off the main thread, then lays out its cells.
  fun firstEmojiCell(view: View): View {
    repeat(500) {
      idle()
      emojiCells(view).firstOrNull()?.let { return it }
      Thread.sleep(20)
    }
    throw AssertionError("no emoji cell")
  }

  private fun emojiCells(view: View): List<View> = when {
    view.javaClass.simpleName == "EmojiView" && view.isShown -> listOf(view)
    view is ViewGroup -> (0 until view.childCount).flatMap { emojiCells(view.getChildAt(it)) }
    else -> emptyList()
  }

  // A tap as a finger makes it, from the host view down to the cell.
  fun tap(view: View, cell: View) {
    val at = IntArray(2).also(cell::getLocationInWindow)
    val origin = IntArray(2).also(view::getLocationInWindow)
    val x = (at[0] - origin[0] + cell.width / 2).toFloat()
    val y = (at[1] - origin[1] + cell.height / 2).toFloat()
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
      view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
    }
    idle()
  }
}

/** An implementation of an interface that records each call by name, with its arguments. */
inline fun <reified T> recorder(crossinline record: (String, Array<Any?>) -> Unit) =
  Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, method, args ->
    when (method.name) {
      "hashCode" -> System.identityHashCode(self)
      "equals" -> self === args[0]
      else -> record(method.name, args ?: emptyArray()).let { null }
    }
  } as T
