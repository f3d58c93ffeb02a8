// Stand-in for Expo's view event dispatcher: hands the event to the host under the property's
// name (Expo is the host program and is not rebuilt).
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

class MapEventDispatcher {
  operator fun getValue(view: ExpoView, property: KProperty<*>): (Map<String, Any?>) -> Unit =
    { body -> view.appContext.onEvent(property.name, body) }
}
