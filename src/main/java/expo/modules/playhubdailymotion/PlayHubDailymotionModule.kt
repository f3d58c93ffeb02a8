/*
 * Exposes a Dailymotion player view to JavaScript as an Expo module whose views are keyed by
 * session id. Views register through bind and unbind, and each async command runs on the main
 * queue, looks up the mounted view for its id and forwards the call. A bounded set of disposed ids
 * blocks later binds, commands and events for sessions that were torn down. Backgrounding pauses
 * every view, while destroying the activity or the module disposes every session. Module
 * destruction also sets invalidated, so later binds and events are ignored.
 */
package expo.modules.playhubdailymotion

import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class PlayHubDailymotionModule : Module() {
  internal var invalidated = false
  internal val views = mutableMapOf<String, PlayHubDailymotionView>()
  /**
   * Insertion order makes first() the oldest disposed id, which is what the eviction loop removes.
   */
  private val disposedSessions = linkedSetOf<String>()
  private val main = Handler(Looper.getMainLooper())

  /**
   * Runs the action inline on the main thread and otherwise posts it, so the lifecycle hooks reach
   * the views and maps on the main thread.
   */
  private fun onMain(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else main.post(action)
  }

  override fun definition() = ModuleDefinition {
    Name("PlayHubDailymotion")
    Events("onPlayerEvent")

    View(PlayHubDailymotionView::class) {
      UseCSSProps()
      Prop("sessionId") { view: PlayHubDailymotionView, value: String -> view.setSessionId(value) }
      Prop("playerId") { view: PlayHubDailymotionView, value: String -> view.setPlayerId(value) }
      Prop("videoId") { view: PlayHubDailymotionView, value: String -> view.setVideoId(value) }
      OnViewDestroys { view -> view.destroyHost() }
    }

    AsyncFunction("play") { sessionId: String -> requireView(sessionId).play() }.runOnQueue(Queues.MAIN)
    AsyncFunction("pause") { sessionId: String -> requireView(sessionId).pause() }.runOnQueue(Queues.MAIN)
    AsyncFunction("seekTo") { sessionId: String, position: Double -> requireView(sessionId).seekTo(position) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setVolume") { sessionId: String, volume: Double -> requireView(sessionId).setVolume(volume) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setPlaybackSpeed") { sessionId: String, speed: Double -> requireView(sessionId).setPlaybackSpeed(speed) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setQuality") { sessionId: String, quality: String -> requireView(sessionId).setQuality(quality) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setSubtitles") { sessionId: String, subtitles: String -> requireView(sessionId).setSubtitles(subtitles) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setFullscreen") { sessionId: String, fullscreen: Boolean -> requireView(sessionId).setFullscreen(fullscreen) }.runOnQueue(Queues.MAIN)
    AsyncFunction("loadContent") { sessionId: String, contentId: String -> requireView(sessionId).loadContent(contentId) }.runOnQueue(Queues.MAIN)
    AsyncFunction("disposeSession") { sessionId: String -> disposeSession(sessionId) }.runOnQueue(Queues.MAIN)
    AsyncFunction("getSdkVersion") { PlayHubDailymotionView.SDK_VERSION }
      .runOnQueue(Queues.MAIN)

    // Only pauses, so sessions stay bound and can resume when the activity returns.
    OnActivityEntersBackground { onMain { views.values.forEach { it.pause() } } }
    OnActivityDestroys { onMain { disposeAll() } }
    OnDestroy {
      onMain {
        invalidated = true
        disposeAll()
      }
    }
  }

  internal fun bind(id: String, view: PlayHubDailymotionView) {
    // Disposed or invalidated ids are ignored without an error, so a view mounting late cannot
    // revive a session.
    if (invalidated || disposedSessions.contains(id)) return
    if (!validIdentifier(id, 200)) throw IllegalArgumentException("Invalid Dailymotion session")
    // A different view already bound under this id is replaced and its player destroyed, while
    // rebinding the same view destroys nothing.
    views.put(id, view)?.takeIf { it !== view }?.destroyPlayer()
  }
  /**
   * The identity check stops a stale view from unbinding a newer view that holds the same id.
   */
  internal fun unbind(id: String, view: PlayHubDailymotionView) { if (views[id] === view) views.remove(id) }
  internal fun emit(id: String, event: Map<String, Any?>) {
    // Events are dropped unless the session is mounted and not disposed.
    if (invalidated || disposedSessions.contains(id) || !views.containsKey(id)) return
    sendEvent("onPlayerEvent", event + ("sessionId" to id))
  }
  internal fun validProviderIdentifier(value: String) = validIdentifier(value, 64)
  /**
   * For example, "abc_1-2" passes, but "a b" fails on the space.
   */
  private fun validIdentifier(value: String, maxLength: Int) = value.isNotBlank() && value.length <= maxLength && value.all { it.isLetterOrDigit() || it == '_' || it == '-' }
  private fun requireView(id: String): PlayHubDailymotionView {
    if (invalidated) throw IllegalStateException("Dailymotion module disposed")
    if (disposedSessions.contains(id)) throw IllegalStateException("Dailymotion session disposed")
    return views[id] ?: throw IllegalStateException("Dailymotion session is not mounted")
  }
  private fun disposeSession(id: String) {
    disposedSessions.add(id)
    // Keep only the most recent disposed session ids
    while (disposedSessions.size > 256) disposedSessions.remove(disposedSessions.first())
    views.remove(id)?.destroyPlayer()
  }
  internal fun disposeAll() {
    // Copying the keys is needed because disposeSession removes entries from views while this loop
    // runs.
    views.keys.toList().forEach(::disposeSession)
  }
}
