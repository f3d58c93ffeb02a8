package net.welnevan.playhub

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import expo.modules.kotlin.modules.Module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the host's part under Robolectric: an activity, the Expo stand-in and its events. */
class PlayHubHost(vararg modules: Module, private val onEvent: (String, Map<String, Any?>) -> Unit = { _, _ -> }) {
  val activityController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
  val activity: FragmentActivity = activityController.get()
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
}
