/*
 * Registers a native Expo view named PlayHubEmojiPicker that can emit onEmojiSelected. The prop
 * setters store values on the view, applyConfiguration runs after each props update, and
 * destroyPicker runs when the view is torn down.
 */
package expo.modules.playhubemojipicker

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class PlayHubEmojiPickerModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("PlayHubEmojiPicker")

    View(PlayHubEmojiPickerView::class) {
      UseCSSProps()
      Events("onEmojiSelected")

      Prop("dark") { view: PlayHubEmojiPickerView, value: Boolean ->
        view.setDark(value)
      }

      Prop("columns") { view: PlayHubEmojiPickerView, value: Int ->
        view.setColumns(value)
      }

      Prop("enabled") { view: PlayHubEmojiPickerView, value: Boolean ->
        view.setSelectionEnabled(value)
      }

      // A null or absent scopeKey reaches the view as null.
      Prop("scopeKey") { view: PlayHubEmojiPickerView, value: String? ->
        view.setScopeKey(value)
      }

      // Runs after a batch's setters, so settings are applied together.
      OnViewDidUpdateProps { view: PlayHubEmojiPickerView ->
        view.applyConfiguration()
      }

      OnViewDestroys { view: PlayHubEmojiPickerView ->
        view.destroyPicker()
      }
    }
  }
}
