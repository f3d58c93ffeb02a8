/*
 * Loads the bytes of a class from the kotlin.io.path package, defines them again under a child of
 * the test's class loader, and calls its static m overloads by reflection. Each overload is picked
 * by argument count and type, and the assertions check what it returns or fills in.
 */
package net.welnevan.playhub

import android.app.Activity
import android.app.NotificationChannelGroup
import android.view.ContextThemeWrapper
import android.view.contentcapture.ViewNode
import com.google.android.material.textfield.TextInputLayout
import expo.modules.filesystem.unifiedfile.JavaFile
import java.nio.file.FileSystemException
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkFollowingExternalSyntheticApiModelOutline0Test {
  // Robolectric never takes kotlin.* classes into its sandbox, so the helper is defined again under
  // a loader whose parent is the sandbox's, as the app's own class loader holds it on a device.
  private val helper = object : ClassLoader(javaClass.classLoader) {
    val bytes = parent.getResourceAsStream("kotlin/io/path/LinkFollowingExternalSyntheticApiModelOutline0.class")!!.readBytes()
    // A null name lets defineClass take the class name from the bytes.
    val type: Class<*> = defineClass(null, bytes, 0, bytes.size)
  }.type

  /**
   * Primitive parameters accept any argument, since a boxed Int is not an instance of int; single
   * throws unless exactly one overload fits.
   */
  private fun m(vararg args: Any): Any? = helper.methods.single { method ->
    method.name == "m" && method.parameterCount == args.size &&
      method.parameterTypes.zip(args).all { (type, arg) -> type.isPrimitive || type.isInstance(arg) }
  }.invoke(null, *args)

  @Test
  fun eachStaticCallReturnsWhatItWraps() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val layout = TextInputLayout(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light))
    val structure = ViewNode.ViewStructureImpl(layout)
    m(layout, structure, 0)
    assertEquals(layout.autofillId, structure.node.autofillId)
    // TextInputLayout extends LinearLayout, and that is the class name the node is expected to
    // get.
    assertEquals("android.widget.LinearLayout", structure.node.className)

    val group = m("g1", "Group") as NotificationChannelGroup
    assertEquals("g1" to "Group", group.id to group.name)
    assertEquals("/data/a.txt", (m("/data/a.txt") as FileSystemException).file)

    var computed = 0
    val classValue = object : ClassValue<Int>() {
      override fun computeValue(type: Class<*>) = ++computed
    }
    // computed stays at 1 across both calls, so the value is computed once and then reused.
    assertEquals(listOf(1, 1), listOf(m(classValue, String::class.java), m(classValue, String::class.java)))
    assertEquals(Paths.get("/data/a.txt"), m(JavaFile("/data/a.txt")))
  }
}
