package expo.modules.playhubdailymotion

/**
 * Assigns the value unchanged to the view's videoId, with no checks or trimming here.
 */
private object SetVideoId : (view: PlayHubDailymotionView, value: String) -> Unit {
  override fun invoke(view: PlayHubDailymotionView, value: String) {
    view.videoId = value
  }
}
