/*
 * Tests the emoji picker module through PlayHubHost, with a Paint shadow that reports a glyph for
 * every string so the picker has emoji to show under Robolectric. Taps travel from the host view
 * to the first visible emoji cell, and recents are read back through a fresh
 * ScopedRecentEmojiProvider for the same scope key. The tests cover how props shape or rebuild the
 * picker, when picks are sent and recorded, and how recents are capped, ordered and read from
 * stored data.
 */
package expo.modules.playhubemojipicker

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.emojipicker.EmojiPickerView
import kotlinx.coroutines.runBlocking
import net.welnevan.playhub.PlayHubHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPaint

/**
 * Stands in for the device's emoji font, which Robolectric's default graphics lack; set for every
 * test in robolectric.properties, since Robolectric keeps what a sandbox first resolved.
 */
@Implements(Paint::class)
class ShadowGlyphPaint : ShadowPaint() {
  @Implementation
  fun hasGlyph(string: String) = true
}

@RunWith(RobolectricTestRunner::class)
class PlayHubEmojiPickerTest {
  private val host = PlayHubHost(PlayHubEmojiPickerModule())
  private val module = host.holders[0]
  private val props = mapOf("dark" to true, "columns" to 20.0, "enabled" to true, "scopeKey" to "u1")

  private fun picker(view: View) = (view as ViewGroup).getChildAt(0) as EmojiPickerView?
  private fun recents(scope: String) = runBlocking {
    // getRecentEmojiList is a suspend function, so it runs in runBlocking; a new provider sees
    // only what was stored for its scope.
    ScopedRecentEmojiProvider(RuntimeEnvironment.getApplication(), scope).getRecentEmojiList()
  }

  @Test
  fun propsBuildAThemedPickerWithClampedColumns() {
    val view = host.mount(module, props)
    assertEquals(1, (view as ViewGroup).childCount)
    // Columns are clamped: 20 gives 12 here, and 2 gives 5 further down.
    assertEquals(12, picker(view)!!.emojiGridColumns)
    assertEquals(0xFF121212.toInt(), (view.background as ColorDrawable).color)
  }

  @Test
  fun aPickSendsTheEmojiAndRecordsItOnlyWhileEnabled() {
    val view = host.mount(module, props)
    host.tap(view, host.firstEmojiCell(view))
    val picked = host.events.single()
    assertEquals("onEmojiSelected", picked.first)
    assertEquals(picked.second["emoji"], recents("u1").first())

    module.updateProps(view, mapOf("enabled" to false))
    host.tap(view, host.firstEmojiCell(view))
    // While the picker is disabled, a tap neither sends an event nor records a recent.
    assertEquals(1, host.events.size)
    assertEquals(1, recents("u1").size)
  }

  @Test
  fun columnsChangeInPlaceWhileThemeAndScopeRebuild() {
    val view = host.mount(module, props)
    val first = picker(view)!!
    host.firstEmojiCell(view)
    module.updateProps(view, mapOf("columns" to 2.0))
    assertSame(first, picker(view))
    assertEquals(5, first.emojiGridColumns)
    module.updateProps(view, mapOf("dark" to false))
    assertNotSame(first, picker(view))
    assertEquals(0xFFFFFFFF.toInt(), (view.background as ColorDrawable).color)
    val light = picker(view)
    module.updateProps(view, mapOf("scopeKey" to "u2"))
    assertNotSame(light, picker(view))
    host.tap(view, host.firstEmojiCell(view))
    assertEquals(listOf(host.events.single().second["emoji"]), recents("u2"))
    // After the scope change, picks are recorded only under u2.
    assertEquals(emptyList<String>(), recents("u1"))
  }

  @Test
  fun aDestroyedViewStaysInert() {
    val view = host.mount(module, props)
    module.destroyView(view)
    module.updateProps(view, props + ("scopeKey" to "u3"))
    assertEquals(0, (view as ViewGroup).childCount)
    // A destroyed view keeps no children even after new props, yet still reports the touch as
    // handled.
    assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
  }

  @Test
  fun recentsAreNewestFirstWithoutRepeatsCappedAndDropMalformedData() {
    val context = RuntimeEnvironment.getApplication()
    val provider = ScopedRecentEmojiProvider(context, "u1")
    (1..40).forEach { provider.recordSelection("e$it") }
    provider.recordSelection("e30")
    val recents = recents("u1")
    // Forty picks plus a repeat of e30 leave 36 entries: e30 moves to the front without a
    // duplicate, followed by the newest, e40 and e39.
    assertEquals(36, recents.size)
    assertEquals(listOf("e30", "e40", "e39"), recents.take(3))
    assertEquals(1, recents.count { it == "e30" })

    val preferences = context.getSharedPreferences("playhub.emoji.recents.v1", Context.MODE_PRIVATE)
    // Every stored entry is overwritten with unparsable text, which is expected to read back as an
    // empty list rather than throw.
    preferences.all.keys.forEach { key -> preferences.edit().putString(key, "not json [").commit() }
    assertEquals(emptyList<String>(), recents("u1"))
  }
}
