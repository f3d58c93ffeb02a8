/*
 * Mounts Google IMA ad displays as Expo views and lets JavaScript request ads and set volume per
 * session id. Each bound view gets a Host holding the view, an ImaVideoAdPlayer over the inflated
 * video view and an AdDisplayContainer over the inflated UI layer, all kept in the hosts map by
 * id. requestAds makes a fresh AdsLoader whose loaded listener installs and starts the AdsManager,
 * and release destroys everything a host holds.
 */
package expo.modules.playhubima

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class PlayHubIMAModule : Module() {
  internal class Host(val view: PlayHubIMAView, val player: ImaVideoAdPlayer, val container: AdDisplayContainer) {
    var loader: AdsLoader? = null
    var adsManager: AdsManager? = null
  }

  internal val hosts = mutableMapOf<String, Host>()

  override fun definition() = ModuleDefinition {
    Name("PlayHubIMA")

    View(PlayHubIMAView::class) {
      Prop("sessionId") { view: PlayHubIMAView, value: String -> view.setSessionId(value) }
      OnViewDestroys { view -> view.destroyHost() }
    }

    AsyncFunction("requestAds") { sessionId: String, adTagUrl: String -> requestAds(sessionId, adTagUrl) }.runOnQueue(Queues.MAIN)
    AsyncFunction("setVolume") { sessionId: String, volume: Double -> requireHost(sessionId).player.setVolume(volume.toFloat()) }.runOnQueue(Queues.MAIN)
  }

  internal fun bind(id: String, view: PlayHubIMAView) {
    // Binding the same view again does nothing, so a repeated sessionId prop does not inflate the
    // layout twice.
    if (hosts[id]?.view === view) return
    // A newer host under the same id replaces the older one.
    hosts.remove(id)?.let(::release)
    LayoutInflater.from(view.context).inflate(R.layout.playhub_ima_display, view, true)
    // The pause callback captures the id, not the host, so it pauses whichever host holds the id
    // when it fires.
    val player = ImaVideoAdPlayer(view.context, view.requireViewById<PlayerView>(R.id.playhub_ima_video)) { onFocusPause(id) }
    val container = ImaSdkFactory.createAdDisplayContainer(view.requireViewById<ViewGroup>(R.id.playhub_ima_ui), player)
    hosts[id] = Host(view, player, container)
    // Checked at bind so a view that already has a size may play at once, while a 0×0 view stays
    // blocked until a later size change.
    hostSizeChanged(id, view)
  }

  internal fun unbind(id: String, view: PlayHubIMAView) {
    // An older view unbinding after a newer one took its id leaves the newer host alone.
    if (hosts[id]?.view === view) hosts.remove(id)?.let(::release)
  }

  internal fun hostSizeChanged(id: String, view: PlayHubIMAView) {
    // Ads play only in a host that has a size.
    hosts[id]?.takeIf { it.view === view }?.player?.setAllowed(view.width > 0 && view.height > 0)
  }

  private fun requireHost(id: String) = hosts[id] ?: throw IllegalStateException("IMA session is not mounted")

  private fun requestAds(id: String, adTagUrl: String) {
    val host = requireHost(id)
    val sdk = ImaSdkFactory.getInstance()
    host.loader?.release()
    val loader = sdk.createAdsLoader(host.view.context, sdk.createImaSdkSettings(), host.container)
    host.loader = loader
    loader.addAdsLoadedListener { event ->
      val manager = event.adsManager ?: return@addAdsLoadedListener
      // A host released while the request was out drops its late ads.
      if (hosts[id] !== host) return@addAdsLoadedListener manager.destroy()
      host.adsManager?.destroy()
      host.adsManager = manager
      // The listener is attached before init() so the LOADED event that triggers start() cannot be
      // missed.
      manager.addAdEventListener { if (it.type == AdEvent.AdEventType.LOADED) manager.start() }
      manager.init()
    }
    loader.requestAds(sdk.createAdsRequest().also { it.setAdTagUrl(adTagUrl) })
  }

  // Audio focus loss or unplugged audio pauses the whole ad, not only its player.
  private fun onFocusPause(id: String) {
    hosts[id]?.adsManager?.pause()
  }

  private fun release(host: Host) {
    host.adsManager?.destroy()
    host.loader?.release()
    host.player.release()
    host.view.removeAllViews()
  }
}
