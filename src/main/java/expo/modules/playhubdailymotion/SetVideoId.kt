package expo.modules.playhubdailymotion

/**
 * Hands the value unchanged to the view's setter, which does the checks.
 */
private object SetVideoId : (PlayHubDailymotionView, String) -> Unit {
  override fun invoke(view: PlayHubDailymotionView, value: String) {
    view.setVideoId(value)
  }
}
