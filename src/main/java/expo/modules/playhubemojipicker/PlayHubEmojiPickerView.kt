/*
 * Hosts an androidx EmojiPickerView inside an Expo view and reports each pick as an
 * onEmojiSelected event. The setters only store props, except setSelectionEnabled, which applies
 * at once. applyConfiguration must run after them to create or swap the recent-emoji provider and
 * the picker. Picks and recent-history writes pass guards on destroyed, selectionEnabled and
 * whether the picker is still the current one, so a replaced or torn-down picker stays silent.
 * After destroyPicker, applyConfiguration returns immediately.
 */
package expo.modules.playhubemojipicker

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.emojipicker.RecentEmojiProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.MapEventDispatcher
import expo.modules.kotlin.views.ExpoView

class PlayHubEmojiPickerView(
  context: Context,
  appContext: AppContext
) : ExpoView(context, appContext) {
  override val shouldUseAndroidLayout = true

  private val onEmojiSelected by MapEventDispatcher()

  private var dark: Boolean = true
  private var columns: Int = 9
  private var selectionEnabled: Boolean = true
  private var scopeKey: String = "guest"

  private var picker: EmojiPickerView? = null
  private var recentProvider: ScopedRecentEmojiProvider? = null
  private var appliedDark: Boolean? = null
  private var appliedScopeKey: String? = null
  private var destroyed: Boolean = false

  fun setDark(value: Boolean) {
    dark = value
  }

  fun setColumns(value: Int) {
    // Out-of-range values are clamped, e.g. 3 becomes 5 and 20 becomes 12.
    columns = value.coerceIn(5, 12)
  }

  fun setScopeKey(value: String?) {
    // Null, empty or whitespace-only keys fall back to "guest", so every view maps to some stored
    // history.
    scopeKey = value.takeUnless { it.isNullOrBlank() } ?: "guest"
  }

  fun setSelectionEnabled(value: Boolean) {
    selectionEnabled = value
    updateEnabledState()
  }

  fun applyConfiguration() {
    if (destroyed) return
    // The provider's storage key comes from the scope, so a new scope needs a new provider. The
    // old one is muted first so any late recordSelection from the outgoing picker writes nothing.
    if (recentProvider == null || appliedScopeKey != scopeKey) {
      recentProvider?.acceptingSelections = false
      recentProvider = ScopedRecentEmojiProvider(context, scopeKey).also {
        it.acceptingSelections = selectionEnabled
      }
    }

    val existing = picker
    // The theme and the recent provider are bound when the picker is constructed, so a change of
    // either rebuilds it. Only the column count is updated in place.
    if (existing == null || appliedDark != dark || appliedScopeKey != scopeKey) {
      replacePicker()
    } else {
      if (existing.emojiGridColumns != columns) {
        existing.emojiGridColumns = columns
      }
    }

    // Recorded after any rebuild, so the next call compares against what is actually showing.
    appliedDark = dark
    appliedScopeKey = scopeKey
    updateEnabledState()
  }

  private fun replacePicker() {
    picker?.let {
      // The listener is detached before removal so the discarded picker cannot emit events.
      it.setOnEmojiPickedListener(null)
      removeView(it)
    }

    val themeId = if (dark) R.style.PlayHubEmojiPickerDark else R.style.PlayHubEmojiPickerLight
    val themedContext = ContextThemeWrapper(context, themeId)
    // The host background takes the theme's colorBackground, so it follows the dark/light switch.
    setBackgroundColor(themedContext.themeBackground())
    val nextPicker = EmojiPickerView(themedContext).apply {
      emojiGridColumns = columns
      recentProvider?.let { provider ->
        setRecentEmojiProvider(
          object : RecentEmojiProvider {
            // Wrapping the provider lets each selection be filtered against the view's current
            // state before it reaches storage.
            override suspend fun getRecentEmojiList(): List<String> = provider.getRecentEmojiList()

            override fun recordSelection(emoji: String) {
              // The identity check drops selections coming from a picker that has since been
              // replaced.
              if (!destroyed && selectionEnabled && picker === this@apply) {
                provider.recordSelection(emoji)
              }
            }
          }
        )
      }
      setOnEmojiPickedListener { item ->
        if (!destroyed && selectionEnabled && picker === this) {
          onEmojiSelected(mapOf("emoji" to item.emoji))
        }
      }
    }

    picker = nextPicker
    addView(nextPicker, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
  }

  private fun updateEnabledState() {
    isEnabled = selectionEnabled
    picker?.isEnabled = selectionEnabled
    recentProvider?.acceptingSelections = selectionEnabled && !destroyed
    // When disabled, descendants are also hidden from accessibility, so screen readers cannot
    // reach emojis that touch cannot.
    importantForAccessibility = if (selectionEnabled) {
      IMPORTANT_FOR_ACCESSIBILITY_AUTO
    } else {
      IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    // Intercepting every event while disabled keeps the child picker from receiving any of them.
    return if (selectionEnabled) super.onInterceptTouchEvent(event) else true
  }

  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    // Swallow all touches while selection is disabled or the view has been destroyed.
    return if (selectionEnabled && !destroyed) super.dispatchTouchEvent(event) else true
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    // The first layout (oldWidth 0) and unchanged widths are skipped, so only a real resize, such
    // as 1080 to 2340 on rotation, reapplies the columns.
    if (width <= 0 || oldWidth <= 0 || width == oldWidth) return

    val visiblePicker = picker ?: return
    val boundWidth = width
    // Reapply the column count once the new width has been laid out.
    post {
      // The posted action runs later. It is dropped if by then the view was destroyed, the picker
      // was swapped or the width changed again.
      if (!destroyed && picker === visiblePicker && getWidth() == boundWidth) {
        visiblePicker.emojiGridColumns = columns
      }
    }
  }

  fun destroyPicker() {
    // The flag is set first so callbacks already in flight and posted actions see it.
    destroyed = true
    recentProvider?.acceptingSelections = false
    picker?.let {
      it.setOnEmojiPickedListener(null)
      removeView(it)
    }
    picker = null
    recentProvider = null
  }

  private fun Context.themeBackground(): Int {
    val value = TypedValue()
    // Resolving references makes data hold the final color int rather than a resource reference.
    theme.resolveAttribute(android.R.attr.colorBackground, value, true)
    return value.data
  }
}
